package com.velnenor.androidapp.common.model.hibernate;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.GeneratedValue;
import com.velnenor.androidapp.common.model.hibernate.annotations.GenerationType;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for create a concrete Parcelable element using annotations in
 * order to know how to deal with data.
 *
 * @param <T> Data type of the element
 */
public class ParcelableCreator<T> implements Parcelable.Creator<T> {

    private final Class<T> mType;

    private final ArrayList<FieldData> mFieldList;

    private final GenerationType mGenerationType;

    private final boolean mIsCompositeKey;

    public static class FieldData {

        public final String name;

        public final Field field;

        public final FieldAdapter<?> adapter;

        public final boolean isPrimaryKey;

        FieldData(String name, Field field, FieldAdapter<?> adapter, boolean isPrimaryKey) {
            this.name = name;
            this.field = field;
            this.adapter = adapter;
            this.isPrimaryKey = isPrimaryKey;
        }

    }

    public ParcelableCreator(Class<T> type) {
        mType = type;
        mFieldList = new ArrayList<>();

        int idCount = 0;
        GenerationType strategy = GenerationType.NONE;
        Field[] fields = getDeclaredFields(mType);
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                // Lets the adapters read and write private fields.
                field.setAccessible(true);

                final String name = getColumnName(field);
                Id id = field.getAnnotation(Id.class);

                FieldData fieldData = new FieldData(
                        name,
                        field,
                        FieldAdapter.getAdapter(field),
                        id != null);

                if (id != null) {
                    idCount ++;
                    mFieldList.add(0, fieldData);

                    GeneratedValue value = field.getAnnotation(GeneratedValue.class);
                    if (value != null) {
                        strategy = value.strategy();
                    }
                } else {
                    mFieldList.add(fieldData);
                }
            }
        }

        mGenerationType = strategy;
        mIsCompositeKey = idCount > 1;
    }

    /**
     * Get all fields of a class
     *
     * @param clazz Class with fields.
     */
    public Field[] getDeclaredFields(Class clazz) {
        // Own fields come first, then each superclass recursively up to Object. Fields with the
        // same name at different levels are both returned.
        List<Field> fields = new ArrayList<Field>();

        Field[] fieldList = clazz.getDeclaredFields();
        Class superClass =  clazz.getSuperclass();

        Collections.addAll(fields, fieldList);

        if (superClass != null) {
            fieldList = getDeclaredFields(superClass);
            if (fieldList.length > 0) {
                Collections.addAll(fields, fieldList);
            }
        }

        return fields.toArray(new Field[fields.size()]);
    }

    /**
     * Get the column description.
     *
     * @return Column description.
     */
    public String getColumnDeclaration() {
        StringBuilder sb = new StringBuilder();

        for (FieldData fieldData : mFieldList) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(fieldData.adapter.getColumnDeclaration(fieldData.field, fieldData.name));

            // A single key gets an inline PRIMARY KEY. AUTOINCREMENT is only added for AUTO, and
            // SQLite accepts it only on an INTEGER PRIMARY KEY.
            if (!mIsCompositeKey && fieldData.isPrimaryKey) {
                sb.append(" PRIMARY KEY");

                switch(mGenerationType) {
                    case AUTO:
                        sb.append(" AUTOINCREMENT");
                        break;
                    default:
                        break;
                }
            }
        }

        // Several ids become a table constraint instead, e.g. ", PRIMARY KEY (a, b)".
        if (mIsCompositeKey) {
            sb.append(getCompositeKey());
        }

        return sb.toString();
    }

    /**
     * Get the column description.
     *
     * @param prefix Prefix to apply to the columns.
     * @return Column description.
     */
    public String getColumnDeclaration(String prefix) {
        // Used for embedded entities. No key or AUTOINCREMENT clauses are emitted, so the host
        // table's own key is the only one.
        StringBuilder sb = new StringBuilder();

        for (FieldData fieldData : mFieldList) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(prefix + fieldData.name)
                    .append(" ")
                    .append(fieldData.adapter.getColumnType());

            Column column = fieldData.field.getAnnotation(Column.class);
            if (!column.nullable() || fieldData.field.getType().isPrimitive()) {
                sb.append(" NOT NULL");
            }
        }

        return sb.toString();
    }

    @Override
    public T createFromParcel(Parcel source) {
        T obj = newInstance();
        fromParcel(obj, source);
        return obj;
    }

    /**
     * Fill data of an object.
     *
     * @param obj Object where data will be stored.
     * @param source Source data.
     */
    public void fromParcel(Object obj, Parcel source) {
        // Walks mFieldList in the same order as toParcel. Both depend on the order fixed in the
        // constructor.
        for (FieldData fieldData : mFieldList) {
            fieldData.adapter.fromParcel(obj, fieldData.field, source);
        }
    }

    /**
     * Fill data of an object using a cursor, and a lead for the column names.
     *
     * @param obj Object to store data.
     * @param cursor Cursor to read data from.
     * @param prefix Prefix to add to the column names.
     */
    public void fromCursor(Object obj, Cursor cursor, String prefix) {
        for (FieldData fieldData : mFieldList) {
            fieldData.adapter.fromCursor(obj, fieldData.field, cursor, prefix + fieldData.name);
        }
    }

    /**
     * Fill data of an object using a ContentValues, and a lead for the column names.
     *
     * @param obj Object to store data.
     * @param contentValue ContentValues with the source data.
     * @param prefix Prefix to add to the column names.
     */
    public void fromContentValue(Object obj, ContentValues contentValue, String prefix) {
        for (FieldData fieldData : mFieldList) {
            fieldData.adapter.fromContentValue(obj, fieldData.field, contentValue, prefix + fieldData.name);
        }
    }

    /**
     * Write model data in a ContentValues object.
     *
     * @param obj Object with model values.
     * @param contentValue ContentValues that will receive the data.
     * @param prefix Prefix to add to the columns name
     */
    public void toContentValue(Object obj, ContentValues contentValue, String prefix) {
        for (FieldData fieldData : mFieldList) {
            fieldData.adapter.toContentValue(obj, fieldData.field, contentValue, prefix + fieldData.name);
        }
    }

    public void toParcel(Object obj, Parcel parcel, int flags) {
        for (FieldData fieldData : mFieldList) {
            fieldData.adapter.toParcel(obj, fieldData.field, parcel, flags);
        }
    }

    /**
     * Get a string describing the PRIMARY KEY using its fields / columns.
     *
     * @return PRIMARY KEY description for a table.
     */
    private String getCompositeKey() {
        StringBuilder sb = new StringBuilder();

        for (FieldData fieldData : mFieldList) {
            if (fieldData.isPrimaryKey) {
                if (sb.length() == 0) {
                    sb.append(", PRIMARY KEY (");
                } else {
                    sb.append(", ");
                }

                sb.append(fieldData.name);
            }
        }

        if (sb.length() > 0) {
            sb.append(")");
        }

        return sb.toString();
    }

    @Override
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(mType, size);
    }

    private T newInstance() {
        return newInstance(mType);
    }

    /**
     * Needs a public no-argument constructor, since getConstructor finds only public ones. On any
     * failure this prints the error and returns null, which callers dereference.
     */
    public static <T> T newInstance(Class<T> type) {
        T data = null;

        try {
            Constructor<T> ctor = type.getConstructor();
            ctor.setAccessible(true);
            data = ctor.newInstance((Object[]) null);
        } catch (IllegalArgumentException | InstantiationException | IllegalAccessException
                | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }

        return data;
    }

    private String getColumnName(Field field) {
        String name = null;

        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            // An empty or default name falls back to the Java field name.
            name = TextUtils.isEmpty(column.name()) ? field.getName() : column.name();
        }

        return name;
    }

}
