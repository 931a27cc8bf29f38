/*
 * Maps entity classes onto database columns by reflection: checkType picks a column type for a
 * Java field type, getAttriValue reads a field as a String or byte array for writing, and
 * setAttriValue builds an instance from a row's values by matching them by position to the field
 * order that sortProperty gives. sortProperty(Class) walks a class and its superclasses, gathering
 * declared fields into the shared static fieldList, then sorts them by name with a Collator and
 * resets the list to null. Every method is static and synchronized on the class, so one walk
 * cannot interleave with another. serialize and unSerialize store a list as an int count followed
 * by that many objects, for BLOB columns.
 */
package com.renbedex.wifiunion.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Define and handle table and table filed.
 */
public class DBAssist
{
    //collects the declared fields while walking up the class hierarchy
    private static ArrayList fieldList = null;

    /**
     * Reflection field content to type of column filed.
     *
     * @param type field type
     * @return type of SQL query parameters needed
     */
    public synchronized static String checkType(Class<?> type)
    {
        // Types are matched by Class identity, with each primitive and its wrapper mapped to the
        // same column type.
        if (String.class == type)
        {
            return "TEXT";
        }
        else if (int.class == type || Integer.class == type)
        {
            return "INTEGER";
        }
        else if (long.class == type || Long.class == type)
        {
            return "BIGINT";
        }
        else if (float.class == type || Float.class == type)
        {
            return "FLOAT";
        }
        else if (short.class == type || Short.class == type)
        {
            // short maps to INT, while int maps to INTEGER.
            return "INT";
        }
        else if (double.class == type || Double.class == type)
        {
            return "DOUBLE";
        }
        else if (byte[].class == type)
        {
            return "BLOB";
        }
        else
        {
            // Any type not matched above, including boolean, char, byte and other objects, is
            // stored as TEXT.
            return "TEXT";
        }
    }

    /**
     * Get the value of an entity attribute field, to distinguish between data types of
     * the property values
     *
     * @param field dynamic field
     * @param obj   reflection entity object
     * @return the value of object filed
     */
    public synchronized static Object getAttriValue(Field field, Object obj)
    {
        // Returns a String for every scalar type, the array itself for byte[], and null for an
        // unset wrapper, any other field type or when reflection throws.
        Object attriValue = null;
        // Makes private fields readable, so field.get does not throw IllegalAccessException for
        // them.
        field.setAccessible(true);
        try
        {
            // Types are compared by name, so a primitive is matched by its plain name such as
            // "int".
            if (field.getType().getName().equals(String.class.getName()))
            {
                // A null String becomes "", unlike the other branches, which keep null.
                attriValue = field.get(obj) == null ? "" : field.get(obj).toString();
            }
            else if (field.getType().getName().equals(Integer.class.getName()) ||
                     field.getType().getName().equals("int"))
            {
                // field.get boxes primitive values, so only a wrapper field can be null here;
                // concatenation turns 42 into "42".
                attriValue = field.get(obj) == null ? null : field.get(obj) + "";
            }
            else if (field.getType().getName().equals(Boolean.class.getName()) ||
                     field.getType().getName().equals("boolean"))
            {
                attriValue = field.get(obj) == null ? null : field.get(obj) + "";
            }
            else if (field.getType().getName().equals(Long.class.getName()) ||
                     field.getType().getName().equals("long"))
            {
                attriValue = field.get(obj) == null ? null : field.get(obj) + "";
            }
            else if (field.getType().getName().equals(Float.class.getName()) ||
                     field.getType().getName().equals("float"))
            {
                attriValue = field.get(obj) == null ? null : field.get(obj) + "";
            }
            else if (field.getType().getName().equals(Short.class.getName()) ||
                     field.getType().getName().equals("short"))
            {
                attriValue = field.get(obj) == null ? null : field.get(obj) + "";
            }
            else if (field.getType().getName().equals(Double.class.getName()) ||
                     field.getType().getName().equals("double"))
            {
                attriValue = field.get(obj) == null ? null : field.get(obj) + "";
            }
            else if (field.getType().getName().equals(Byte.class.getName()) ||
                     field.getType().getName().equals("byte"))
            {
                attriValue = field.get(obj) == null ? null : field.get(obj) + "";
            }
            else if (field.getType().getName().equals(Character.class.getName()) ||
                     field.getType().getName().equals("char"))
            {
                attriValue = field.get(obj) == null ? null : field.get(obj) + "";
            }
            else if (field.getType().getName().equals(byte[].class.getName()))
            {
                // byte[] is returned as the array itself, not as a String.
                attriValue = field.get(obj);
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // Stays null when the field type matches no branch or when reflection throws.
        return attriValue;
    }

    /**
     * Serialized data, this is useful in creating and operating BLOB filed.
     *
     * @param list data need to saved
     * @return data was saved
     */
    public synchronized static byte[] serialize(List list)
    {
        byte[] bytes = null;
        ObjectOutputStream oo;
        // A null list gives a null result.
        if (list != null)
        {
            try
            {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                oo = new ObjectOutputStream(bao);
                // The count comes first so unSerialize knows how many objects to read back; for a
                // list of two strings the stream holds 2 and then two objects.
                oo.writeInt(list.size());
                for (Object o : list)
                {
                    // Each element must be Serializable; otherwise writeObject throws an
                    // IOException, which is caught below, and null is returned.
                    oo.writeObject(o);
                }
                // Pushes data still buffered in the object stream into bao, so toByteArray sees
                // every written byte.
                oo.flush();
                bytes = bao.toByteArray();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Creates cls through its no-arg constructor and assigns obj[i] to the i-th field in
     * sortProperty's name order, so obj must list values in that sorted order and must not be
     * longer than the field array; each non-null value's toString is parsed into the field's type.
     */
    public synchronized static Object setAttriValue(Object[] obj, Class cls)
    {
        Object o = null;
        if (obj != null)
        {
            try
            {
                o = cls.newInstance();
                // Includes fields inherited from superclasses, sorted together by name.
                Field[] fields = DBAssist.sortProperty(cls);

                for (int i = 0; i < obj.length; i++)
                {
                    fields[i].setAccessible(true);
                    if (obj[i] != null)
                    {
                        if (fields[i].getType().getName().equals(String.class.getName()))
                        {
                            fields[i].set(o, obj[i]);
                        }
                        else if (fields[i].getType().getName().equals(Integer.class.getName()) ||
                                 fields[i].getType().getName().equals("int"))
                        {
                            // "42" becomes 42; text that is not a number throws
                            // NumberFormatException, which these catch blocks do not handle.
                            fields[i].set(o, Integer.valueOf(obj[i].toString()));
                        }
                        else if (fields[i].getType().getName().equals(Boolean.class.getName()) ||
                                 fields[i].getType().getName().equals("boolean"))
                        {
                            // parseBoolean gives true only for "true" in any case; any other text
                            // gives false.
                            fields[i].set(o, Boolean.parseBoolean(obj[i].toString()));
                        }
                        else if (fields[i].getType().getName().equals(Long.class.getName()) ||
                                 fields[i].getType().getName().equals("long"))
                        {
                            fields[i].set(o, Long.valueOf(obj[i].toString()));
                        }
                        else if (fields[i].getType().getName().equals(Float.class.getName()) ||
                                 fields[i].getType().getName().equals("float"))
                        {
                            fields[i].set(o, Float.valueOf(obj[i].toString()));
                        }
                        else if (fields[i].getType().getName().equals(Short.class.getName()) ||
                                 fields[i].getType().getName().equals("short"))
                        {
                            fields[i].set(o, Short.valueOf(obj[i].toString()));
                        }
                        else if (fields[i].getType().getName().equals(Double.class.getName()) ||
                                 fields[i].getType().getName().equals("double"))
                        {
                            fields[i].set(o, Double.valueOf(obj[i].toString()));
                        }
                        else if (fields[i].getType().getName().equals(Byte.class.getName()) ||
                                 fields[i].getType().getName().equals("byte"))
                        {
                            fields[i].set(o, Byte.valueOf(obj[i].toString()));
                        }
                        else if (fields[i].getType().getName().equals(Character.class.getName()) ||
                                 fields[i].getType().getName().equals("char"))
                        {
                            // Only the first character is kept; an empty string throws
                            // StringIndexOutOfBoundsException.
                            fields[i].set(o, Character.valueOf(obj[i].toString().charAt(0)));
                        }
                        else if (fields[i].getType().getName().equals(byte[].class.getName()))
                        {
                            fields[i].set(o, (byte[]) obj[i]);
                        }
                    }
                    else
                    {
                        // A null assigned to a primitive field throws IllegalArgumentException,
                        // which is caught, so the partly filled object is still returned.
                        fields[i].set(o, obj[i]);
                    }
                }
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
        }
        // null when obj is null or the instance cannot be created.
        return o;
    }

    /**
     * Sort the class field.
     *
     * @param cls reflection entity class
     * @return the sorted fields of class
     */
    public synchronized static Field[] sortProperty(Class cls)
    {
        // Recurses up the superclass chain, adding each class's declared fields to fieldList until
        // it reaches a class with no declared fields or a null class.
        Field[] fields;
        // A null class means the walk has passed the top of the chain; the collected fields are
        // copied out, and fieldList is reset so the next call starts empty.
        if (cls == null)
        {
            if (fieldList == null)
            {
                fieldList = new ArrayList();
            }
            fields = new Field[fieldList.size()];
            for (int i = 0; i < fieldList.size(); i++)
            {
                fields[i] = (Field) fieldList.get(i);
            }
            fieldList = null;
            fields = sortProperty(fields);
            return fields;
        }
        // getDeclaredFields returns a class's own fields, including private ones, but not
        // inherited ones, hence the recursion.
        fields = cls.getDeclaredFields();
        if (fieldList == null)
        {
            fieldList = new ArrayList();
        }
        // A class that declares no fields ends the walk here, even if it has a superclass.
        if (fields != null && fields.length > 0)
        {
            for (int i = 0; i < fields.length; i++)
            {
                if (fieldList == null)
                {
                    System.out.println("~~~fieldList~~~");
                }
                if (fields == null)
                {
                    System.out.println("~~~fields~~~");
                }
                if (fields[i] == null)
                {
                    System.out.println("~~~fields~~~");
                }
                fieldList.add(fields[i]);
            }
            return sortProperty(cls.getSuperclass());
        }

        // Same ending as the null-class case: copy, reset the shared list, then sort by name.
        fields = new Field[fieldList.size()];
        for (int i = 0; i < fieldList.size(); i++)
        {
            fields[i] = (Field) fieldList.get(i);
        }
        fieldList = null;
        fields = sortProperty(fields);
        return fields;
    }

    /**
     * Sort the class field.
     *
     * @param fields class fields
     * @return the sorted fields of class
     */
    public synchronized static Field[] sortProperty(Field[] fields)
    {
        // Sorts the names, then maps each sorted name back to its Field, because Field itself is
        // not comparable.
        String[] fieldNames = new String[fields.length];
        int i = 0;
        for (Field f : fields)
        {
            fieldNames[i] = f.getName();
            i++;
        }
        // Collator order is locale-sensitive and usually ignores case first, so "alpha" sorts
        // before "Zeta", whereas String.compareTo would put "Zeta" first.
        Arrays.sort(fieldNames, Collator.getInstance());
        Field[] sortedFields = new Field[fields.length];
        for (int j = 0; j < sortedFields.length; j++)
        {
            // If two fields share a name, for example one in a subclass and one in a superclass,
            // both sorted slots get the last match, so one Field appears twice and the other is
            // left out.
            for (int k = 0; k < sortedFields.length; k++)
            {
                if (fieldNames[j].equals(fields[k].getName()))
                {
                    sortedFields[j] = fields[k];
                }
            }
        }
        return sortedFields;
    }

    /**
     * Unserialized data, this is useful in creating and operating BLOB filed.
     *
     * @param source data need to unSerializationable
     * @return　data was read
     */
    public synchronized static List unSerialize(byte[] source)
    {
        // Reverses serialize: reads the count, then reads that many objects in the same order.
        ObjectInputStream oi;
        try
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(source);
            oi = new ObjectInputStream(bis);

            // If the bytes hold fewer objects than this count, readObject throws EOFException,
            // which the IOException handler catches.
            int size = oi.readInt();
            List returnVal = new ArrayList();
            for (int i = 0; i < size; i++)
            {
                returnVal.add(oi.readObject());
            }
            return returnVal;
        }
        catch (StreamCorruptedException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            //read errors are ignored
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        // Any caught failure returns null instead of a partial list.
        return null;
    }
}
