package com.velnenor.androidapp.common.model.hibernate;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.velnenor.androidapp.common.model.hibernate.annotations.Column;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter class for dealing with fields.
 * <p>
 * Concrete implementations of this class will be used for converting between data types
 * and storage elements.
 *
 * @param <T> Type of the field element.
 */
public abstract class FieldAdapter<T> {

    private static final String COLUMN_INTEGER = "INTEGER";

    private static final String COLUMN_FLOAT = "REAL";

    private static final String COLUMN_STRING = "TEXT";

    /**
     * Narrows the cursor's int with a Java cast, so values outside -128..127 wrap around (200 is
     * read as -56).
     */
    public static FieldAdapter<Byte> BYTE = new FieldAdapter<Byte>() {

        @Override
        protected Byte get(Cursor cursor, int column) {
            Byte result = null;
            if (cursor != null) {
                result = (byte) cursor.getInt(column);
            }
            return result;
        }

        @Override
        protected Byte get(ContentValues contentValue, String key) {
            return contentValue.getAsByte(key);
        }

        @Override
        protected void put(Byte value, ContentValues contentValue, String name) {
            contentValue.put(name, value);
        }

        @Override
        public String getColumnType() {
            return COLUMN_INTEGER;
        }
    };

    public static FieldAdapter<Short> SHORT = new FieldAdapter<Short>() {

        @Override
        protected Short get(Cursor cursor, int column) {
            Short result = null;
            if (cursor != null) {
                // The cast wraps values outside the short range, so 40000 is read as -25536.
                result = (short) cursor.getInt(column);
            }
            return result;
        }

        @Override
        protected Short get(ContentValues contentValue, String key) {
            return contentValue.getAsShort(key);
        }

        @Override
        protected void put(Short value, ContentValues contentValue, String name) {
            contentValue.put(name, value);
        }

        @Override
        public String getColumnType() {
            return COLUMN_INTEGER;
        }
    };

    public static FieldAdapter<Integer> INTEGER = new FieldAdapter<Integer>() {

        @Override
        protected Integer get(Cursor cursor, int column) {
            Integer result = null;
            if (cursor != null) {
                result = cursor.getInt(column);
            }
            return result;
        }

        @Override
        protected Integer get(ContentValues contentValue, String key) {
            return contentValue.getAsInteger(key);
        }

        @Override
        protected void put(Integer value, ContentValues contentValue, String name) {
            contentValue.put(name, value);
        }

        @Override
        public String getColumnType() {
            return COLUMN_INTEGER;
        }
    };

    public static FieldAdapter<Long> LONG = new FieldAdapter<Long>() {

        @Override
        protected Long get(Cursor cursor, int column) {
            Long result = null;
            if (cursor != null) {
                result = cursor.getLong(column);
            }
            return result;
        }

        @Override
        protected Long get(ContentValues contentValue, String key) {
            return contentValue.getAsLong(key);
        }

        @Override
        protected void put(Long value, ContentValues contentValue, String name) {
            contentValue.put(name, value);
        }

        @Override
        public String getColumnType() {
            return COLUMN_INTEGER;
        }
    };

    public static FieldAdapter<Float> FLOAT = new FieldAdapter<Float>() {

        @Override
        protected Float get(Cursor cursor, int column) {
            Float result = null;
            if (cursor != null) {
                result = cursor.getFloat(column);
            }
            return result;
        }

        @Override
        protected Float get(ContentValues contentValue, String key) {
            return contentValue.getAsFloat(key);
        }

        @Override
        protected void put(Float value, ContentValues contentValue, String name) {
            contentValue.put(name, value);
        }

        @Override
        public String getColumnType() {
            return COLUMN_FLOAT;
        }
    };

    public static FieldAdapter<Double> DOUBLE = new FieldAdapter<Double>() {

        @Override
        protected Double get(Cursor cursor, int column) {
            Double result = null;
            if (cursor != null) {
                result = cursor.getDouble(column);
            }
            return result;
        }

        @Override
        protected Double get(ContentValues contentValue, String key) {
            return contentValue.getAsDouble(key);
        }

        @Override
        protected void put(Double value, ContentValues contentValue, String name) {
            contentValue.put(name, value);
        }

        @Override
        public String getColumnType() {
            return COLUMN_FLOAT;
        }
    };

    /**
     * Any positive int reads as true. Zero and negative values read as false.
     */
    public static FieldAdapter<Boolean> BOOLEAN = new FieldAdapter<Boolean>() {

        @Override
        protected Boolean get(Cursor cursor, int column) {
            // A null cursor gives FALSE rather than null, unlike the other adapters. SQL NULL
            // never gets here, because fromCursor maps it to null first.
            Boolean result = Boolean.FALSE;
            if (cursor != null) {
                result = cursor.getInt(column) > 0;
            }
            return result;
        }

        @Override
        protected Boolean get(ContentValues contentValue, String key) {
            return contentValue.getAsBoolean(key);
        }

        @Override
        protected void put(Boolean value, ContentValues contentValue, String name) {
            contentValue.put(name, value);
        }

        @Override
        public String getColumnType() {
            return COLUMN_INTEGER;
        }
    };

    public static FieldAdapter<String> STRING = new FieldAdapter<String>() {

        @Override
        protected String get(Cursor cursor, int column) {
            String result = null;
            if (cursor != null) {
                result = cursor.getString(column);
            }
            return result;
        }

        @Override
        protected String get(ContentValues contentValue, String key) {
            return contentValue.getAsString(key);
        }

        @Override
        protected void put(String value, ContentValues contentValue, String name) {
            contentValue.put(name, value);
        }

        @Override
        public String getColumnType() {
            return COLUMN_STRING;
        }
    };

    /**
     * Mapping of object types and their corresponding {@link FieldAdapter}
     */
    private static final Map<String, FieldAdapter<?>> mAdapterMap = new HashMap<>();

    static {
        mAdapterMap.put(Boolean.class.getName(), BOOLEAN);
        mAdapterMap.put(boolean.class.getName(), BOOLEAN);
        mAdapterMap.put(Byte.class.getName(), BYTE);
        mAdapterMap.put(byte.class.getName(), BYTE);
        mAdapterMap.put(Double.class.getName(), DOUBLE);
        mAdapterMap.put(double.class.getName(), DOUBLE);
        mAdapterMap.put(Float.class.getName(), FLOAT);
        mAdapterMap.put(float.class.getName(), FLOAT);
        mAdapterMap.put(Integer.class.getName(), INTEGER);
        mAdapterMap.put(int.class.getName(), INTEGER);
        mAdapterMap.put(Long.class.getName(), LONG);
        mAdapterMap.put(long.class.getName(), LONG);
        mAdapterMap.put(Short.class.getName(), SHORT);
        mAdapterMap.put(short.class.getName(), SHORT);
        mAdapterMap.put(String.class.getName(), STRING);
    }

    /**
     * Being private, this constructor can only be used by the adapters nested in this file.
     */
    private FieldAdapter() {
        // Declares as private to easy control instances of FieldAdapter.
    }

    /**
     * Invoked when a model is read from a Cursor and get the value.
     *
     * @param obj Object that's being read.
     * @param field Field to be read.
     * @param cursor Cursor read from.
     * @param columnName Name of the column to read from.
     */
    public void fromCursor(Object obj, Field field, Cursor cursor, String columnName) {
        // A null cursor leaves the field untouched. A missing column (index -1) or an SQL NULL
        // sets the field to null. On a primitive field that set fails inside toObject, is printed,
        // and the field keeps its value.
        if (cursor != null) {
            int column = cursor.getColumnIndex(columnName);
            T value = column >= 0 && !cursor.isNull(column) ? get(cursor, column) : null;

            toObject(value, obj, field);
        }
    }

    /**
     * Invoked when a model is read from a ContentValue and reads the value.
     *
     * @param obj Object
     * @param field Field to be read
     * @param contentValue ContentValues that has the source data
     * @param key KEY of the data in the ContentValue
     */
    public void fromContentValue(Object obj, Field field, ContentValues contentValue, String key) {
        // A missing key gives null. A key present with a null value is passed to get, which
        // returns null for these types.
        T value = contentValue.containsKey(key) ? get(contentValue, key) : null;
        toObject(value, obj, field);
    }

    /**
     * Invoked when a model is read from a Parcel and reads the value.
     *
     * @param obj Object
     * @param field Field to be read
     * @param parcel Parcel from which object has to be created
     */
    public void fromParcel(Object obj, Field field, Parcel parcel) {
        // Values are read in sequence with no key. The caller must visit fields in the same order
        // that toParcel wrote them.
        T value = get(parcel);
        toObject(value, obj, field);
    }

    /**
     * Invoked when a model will be read to a ContentValue and write data.
     *
     * @param obj Object
     * @param field Field to be written
     * @param contentValue ContentValues that will contain data
     * @param key KEY of the data to write in the ContentValue
     */
    public void toContentValue(Object obj, Field field, ContentValues contentValue, String key) {
        T value = fromObject(obj, field);

        // Null is written as an explicit NULL instead of being left out, so the column is set to
        // NULL rather than skipped.
        if (value == null) {
            contentValue.putNull(key);
        } else {
            put(value, contentValue, key);
        }
    }

    /**
     * Stores data in Parcel from object and field.
     *
     * @param obj Object
     * @param field Field to be written
     * @param parcel Parcel that will contain data
     * @param flags Flags to write in the parcel
     */
    public void toParcel(Object obj, Field field, Parcel parcel, int flags) {
        T value = fromObject(obj, field);
        put(value, parcel, flags);
    }

    /**
     * Get type data of Column.
     *
     * @return Type of the elements.
     */
    public abstract String getColumnType();

    /**
     * Get a meaningful column declaration to be used when created.
     *
     * @param field Field
     * @param name Name of the field
     * @return Column declaration
     */
    public String getColumnDeclaration(Field field, String name) {
        // Builds e.g. "age INTEGER NOT NULL". The field must carry @Column, or column is null and
        // this throws. Primitive fields are always NOT NULL.
        StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append(" ");
        sb.append(getColumnType());

        Column column = field.getAnnotation(Column.class);
        if (!column.nullable() || field.getType().isPrimitive()) {
            sb.append(" NOT NULL");
        }

        return sb.toString();
    }

    /**
     * Get the value stored in an object / field.
     *
     * @param obj Object
     * @param field Field
     * @return Value
     */
    protected T fromObject(Object obj, Field field) {
        T value = null;
        try {
            // The cast is unchecked. Reflection failures are printed and give null, which
            // toContentValue then writes as NULL.
            value = (T) field.get(obj);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Set a value in an object / field.
     *
     * @param value Value
     * @param obj Object
     * @param field Field
     */
    protected void toObject(Object value, Object obj, Field field) {
        try {
            field.set(obj, value);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a value from a field in a Cursor.
     *
     * @param cursor Cursor
     * @param column Column of the field in the Cursor
     * @return Value read
     */
    protected abstract T get(Cursor cursor, int column);

    /**
     * Reads a value from a field in a ContentValues.
     *
     * @param contentValue ContentValues
     * @param key KEY of the field in the ContentValue
     * @return Value read
     */
    protected abstract T get(ContentValues contentValue, String key);

    /**
     * Stores a value in a field in a ContentValues.
     *
     * @param value Value to be stored
     * @param contentValue ContentValues
     * @param key KEY of the field in the ContentValue
     */
    protected abstract void put(T value, ContentValues contentValue, String key);

    /**
     * Reads a value from a field in a Parcel.
     *
     * @param parcel Parcel that contains data
     * @return Value read from the Parcel
     */
    protected T get(Parcel parcel) {
        // writeValue/readValue store a type tag, so boxed values, Strings and null round-trip.
        return (T) parcel.readValue(FieldAdapter.class.getClassLoader());
    }

    /**
     * Stores a value in a field in a Parcel.
     *
     * @param value Value to be stored
     * @param parcel Parcel that contains data
     * @param flags Flags to the parcel
     */
    protected void put(T value, Parcel parcel, int flags) {
        parcel.writeValue(value);
    }

    /**
     * Find a {@link FieldAdapter} capable of parsing a certain field.
     *
     * @param field Field to parse.
     * @return A valid adapter, or null if no adapter was found.
     */
    public static FieldAdapter<?> getAdapter(Field field) {
        // An exact type-name match wins first, then enum, then Entity. Anything else gives null.
        FieldAdapter<?> adapter = mAdapterMap.get(field.getType().getName());

        if (adapter == null) {
            if (field.getType().isEnum()) {
                adapter = new EnumFieldAdapter(field.getType());
            } else if (Entity.class.isAssignableFrom(field.getType())) {
                adapter = new EntityFieldAdapter(field.getType());
            }
        }

        return adapter;
    }

    /**
     * Flattens a nested entity into its own columns, each prefixed with the column name plus "__".
     * For example, field "owner" with inner column "id" becomes "owner__id".
     */
    public static class EntityFieldAdapter<T extends Entity> extends FieldAdapter<T> {

        private final Class<T> mType;

        public EntityFieldAdapter(Class<T> type) {
            mType = type;
        }

        @Override
        public void fromCursor(Object obj, Field field, Cursor cursor, String columnName) {
            // Always builds a new instance, even when every nested column is NULL or missing, so
            // the field is never set to null here.
            if (cursor != null) {
                T value = ParcelableCreator.newInstance(mType);
                value.readFromCursor(cursor, columnName + "__");
                toObject(value, obj, field);
            }
        }

        @Override
        public void fromContentValue(Object obj, Field field, ContentValues contentValue, String key) {
            // Only the prefixed inner keys are stored, so the bare key is not looked up here.
            toObject(get(contentValue, key), obj, field);
        }

        @Override
        public String getColumnType() {
            // Null is returned because getColumnDeclaration is overridden. The base version would
            // append the text "null".
            return null;
        }

        @Override
        public String getColumnDeclaration(Field field, String name) {
            T value = ParcelableCreator.newInstance(mType);
            return value.getCreator().getColumnDeclaration(name + "__");
        }

        @Override
        protected T get(Cursor cursor, int column) {
            // Never reached, because fromCursor is overridden and does not call it.
            return null;
        }

        @Override
        protected T get(ContentValues contentValue, String key) {
            T value = ParcelableCreator.newInstance(mType);

            value.readFromContentValue(contentValue, key + "__");

            return value;
        }

        @Override
        protected T get(Parcel parcel) {
            T value = parcel.readParcelable(mType.getClassLoader());
            return value;
        }

        @Override
        public void toContentValue(Object obj, Field field, ContentValues contentValue, String key) {
            T value = fromObject(obj, field);

            // A null entity writes nothing, so its flattened columns are left out of the
            // ContentValues rather than set to NULL.
            if (value != null) {
                put(value, contentValue, key);
            }
        }

        @Override
        protected void put(T value, ContentValues contentValue, String key) {
            value.writeToContentValue(contentValue, key + "__");
        }

        @Override
        protected void put(T value, Parcel parcel, int flags) {
            parcel.writeParcelable(value, flags);
        }
    }

    /**
     * Stores a constant by its name() in a TEXT column. Renaming a constant makes existing rows
     * unreadable, because Enum.valueOf throws for unknown names and for null.
     */
    public static class EnumFieldAdapter<T extends Enum<T>> extends FieldAdapter<T> {

        private final Class<T> mType;

        public EnumFieldAdapter(Class<T> type) {
            mType = type;
        }

        @Override
        protected T get(Cursor cursor, int column) {
            T result = null;
            if (cursor != null) {
                result = Enum.valueOf(mType, cursor.getString(column));
            }
            return result;
        }

        @Override
        protected T get(ContentValues contentValue, String key) {
            String name = contentValue.getAsString(key);
            return name != null ? Enum.valueOf(mType, name) : null;
        }

        @Override
        protected void put(T value, ContentValues contentValue, String name) {
            contentValue.put(name, value.name());
        }

        @Override
        public String getColumnType() {
            return COLUMN_STRING;
        }
    }

}
