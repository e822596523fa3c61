/*
 * Builds, as one SQL string, a timeline query over a table or view. Each row gets a text label for
 * the period its millisecond timestamp falls into (today, yesterday, this week and so on, else its
 * year) and a literal type column. Setters store the table name, timestamp column, column aliases,
 * type literals and which parts to include; build checks these, then assembles a header part, a
 * row part or both. The header part groups the labelled rows so one row per label remains, while
 * the row part keeps every row; the two are joined by UNION and sorted by timestamp descending.
 * The current date parts come from a one-row subquery joined to every row.
 */
package com.velnenor.androidapp.audiorecorder.model;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.activity.resources.Timeline;

/**
 * Auxiliary class to build the query that will give information about the timeline
 */
public class TimelineQueryBuilder {

    /**
     * String form of the item type constant; it is written into the SQL unquoted as the type
     * column's value for ordinary rows.
     */
    public static final String ITEM_DEFAULT_VALUE = String.valueOf(TimelineEntry.AUDIO_TYPE);

    /**
     * String form of the header type constant, written unquoted as the type column's value for
     * header rows.
     */
    public static final String TIMELINE_HEADER_DEFAULT_VALUE = String.valueOf(TimelineEntry.TIMELINE_HEADER_TYPE);

    /**
     * Each date-part expression takes a millisecond timestamp at '?', divides it by 1000 to get
     * Unix seconds and formats it with strftime as zero-padded text; the '?' is replaced as text
     * in getClassificationField, not bound as a parameter.
     */
    public static final String FUNCTION_DAY_OF_YEAR =  " strftime('%j', ?  / 1000, 'unixepoch') ";
    public static final String FUNCTION_WEEK =  " strftime('%W', ? / 1000, 'unixepoch') ";
    public static final String FUNCTION_MONTH =  " strftime('%m', ? / 1000, 'unixepoch') ";
    public static final String FUNCTION_YEAR =  " strftime('%Y', ? / 1000, 'unixepoch') ";

    /**
     * Fallback alias for the label column when none is set; it is also the GROUP BY key of the
     * header part.
     */
    private static final String DEFAULT_CLASSIFICATION_FIELD_NAME = "classification";

    /**
     * Fallback alias for the type column; it is also the secondary sort key when both parts are
     * included.
     */
    private static final String DEFAULT_TYPE_FIELD_NAME = "type";

    // Subquery with the parts of the current date used to classify the entries
    private static final String CURRENT_DATE_INFO =
            "(SELECT\r\n" +
            "\tCAST ( strftime('%j', 'now') AS INTEGER) AS  today ,\r\n" +
            "\tCAST ( strftime('%j', 'now') -1 AS INTEGER) AS  yesterday ,\r\n" +
            "\tCAST ( strftime('%W', 'now') AS INTEGER) AS  this_week,\r\n" +
            "\tCAST ( strftime('%W', 'now') -1 AS INTEGER) AS  last_week ,\r\n" +
            "\tCAST ( strftime('%m', 'now') AS INTEGER) AS  this_month ,\r\n" +
            "\tCAST ( strftime('%m', 'now') -1 AS INTEGER) AS  last_month ,\r\n" +
            "\tCAST ( strftime('%Y', 'now') AS INTEGER) AS  this_year ,\r\n" +
            "\tCAST ( strftime('%Y', 'now') -1 AS INTEGER) AS  last_year ,\r\n" +
            "\tCAST ( strftime('%W', 'now', 'start of year', '-8 days')  - strftime('%W', 'now', 'start of year', '-1 day') AS INTEGER) AS  penultimate_week_of_last_year ,\r\n" +
            "\tCAST ( strftime('%W', 'now', 'start of year', '-1 day') AS INTEGER) AS  last_week_of_last_year ) AS currentDateInfo\r\n";
    /**
     * Column names of the CURRENT_DATE_INFO subquery, padded with spaces so they can be
     * concatenated straight into the CASE text.
     */
    private static final String COLUMN_TODAY = " today ";
    private static final String COLUMN_YESTERDAY = " yesterday ";
    private static final String COLUMN_THIS_WEEK = " this_week";
    private static final String COLUMN_LAST_WEEK = " last_week ";
    private static final String COLUMN_THIS_MONTH = " this_month ";
    private static final String COLUMN_LAST_MONTH = " last_month ";
    private static final String COLUMN_THIS_YEAR = " this_year ";
    private static final String COLUMN_LAST_YEAR = " last_year ";

    /**
     * penultimate_week_of_last_year is the %W week of eight days before the start of the year
     * minus that of the day before it; when it is -1 and this_week is 0, rows in the last week of
     * last year are also labelled this week.
     */
    private static final String COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR = " penultimate_week_of_last_year ";
    private static final String COLUMN_LAST_WEEK_OF_LAST_YEAR = " last_week_of_last_year ";
    /**
     * SQL fragments for assembling the CASE text; they keep the \r\n and tab layout of the
     * generated SQL.
     */
    private static final String _EQUALS = " = ";
    private static final String _AND = " AND\r\n";
    private static final String _NEW_LINE = "\r\n";
    private static final String _IS_NULL = " IS NULL\r\n";

    private static final String _TAB = "\t\t ";
    private static final String _THEN = "\t\tTHEN ";
    private static final String _WHEN = "\tWHEN\r\n";

    /**
     * A searched CASE maps one timestamp to a label and casts it to TEXT. SQLite returns the first
     * WHEN that holds, so order matters: a null or unparsable timestamp gives NO_DATE, then today,
     * yesterday, this week, last week, this month, last month and this year are tried, and
     * anything older falls to ELSE, the four-digit year. Paired branches cover the turn of the
     * year: when now is day 1, yesterday is 0, so the 'yesterday > 0' branch fails and the next
     * one matches the day before now against last_year. 'now' has no 'localtime' modifier, so the
     * dates are UTC.
     */
    private static final String FUNCTION_CLASSIFICATION =
            "CAST(\r\n\tCASE\r\n\tWHEN\r\n\t\t ? IS NULL\r\n\t\tTHEN " + Timeline.NO_DATE + "\r\n" + _WHEN + _TAB +
                    FUNCTION_YEAR + _IS_NULL + _THEN + Timeline.NO_DATE + "\r\n" + _WHEN  + _TAB +
                    FUNCTION_MONTH +  _IS_NULL + _THEN + Timeline.NO_DATE + "\r\n" + _WHEN + _TAB +
                    FUNCTION_WEEK + _IS_NULL + _THEN + Timeline.NO_DATE + "\r\n" + _WHEN + _TAB +
                    FUNCTION_DAY_OF_YEAR + _IS_NULL + _THEN + Timeline.NO_DATE + "\r\n" + _WHEN + _TAB +
                    FUNCTION_DAY_OF_YEAR + _EQUALS + COLUMN_TODAY + _AND + _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE + _THEN + Timeline.TODAY + "\r\n" + _WHEN + _TAB +
                    COLUMN_YESTERDAY +  " > 0 AND\r\n" + _TAB +
                    FUNCTION_DAY_OF_YEAR + _EQUALS + COLUMN_YESTERDAY + _AND + _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE + _THEN+ Timeline.YESTERDAY + "\r\n" + _WHEN + _TAB +
                    COLUMN_YESTERDAY +  " = 0 AND\r\n" + _TAB +
                    FUNCTION_DAY_OF_YEAR + _EQUALS + " strftime('%j', 'now', '-1 day') " + _AND + _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_LAST_YEAR + _NEW_LINE + _THEN + Timeline.YESTERDAY + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " > 0 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_THIS_WEEK + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE+ _THEN + Timeline.THIS_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " = 0 AND\r\n" + _TAB +
                    COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR + " = -1 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_THIS_WEEK + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE+ _THEN + Timeline.THIS_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " = 0 AND\r\n" + _TAB +
                    COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR + " = -1 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_LAST_WEEK_OF_LAST_YEAR + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_LAST_YEAR + _NEW_LINE+ _THEN+ Timeline.THIS_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " = 0 AND\r\n" + _TAB +
                    COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR + " = -2 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_THIS_WEEK + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE+ _THEN + Timeline.THIS_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " > 1 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_LAST_WEEK + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE+ _THEN + Timeline.LAST_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " = 1 AND\r\n" + _TAB +
                    COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR + " = -1 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_LAST_WEEK + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE+ _THEN + Timeline.LAST_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " = 1 AND\r\n" + _TAB +
                    COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR + " = -1 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_LAST_WEEK_OF_LAST_YEAR + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_LAST_YEAR + _NEW_LINE+ _THEN+ Timeline.LAST_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " = 0 AND\r\n" + _TAB +
                    COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR + " = -2 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_LAST_WEEK + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE+ _THEN + Timeline.LAST_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " = 0 AND\r\n" + _TAB +
                    COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR + " = -2 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_LAST_WEEK_OF_LAST_YEAR + _AND+ _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_LAST_YEAR + _NEW_LINE+ _THEN + Timeline.LAST_WEEK + "\r\n" + _WHEN + _TAB +
                    COLUMN_THIS_WEEK +  " = 0 AND\r\n" + _TAB +
                    COLUMN_PENULTIMATE_WEEK_OF_LAST_YEAR + " = -1 AND\r\n" + _TAB +
                    FUNCTION_WEEK + _EQUALS + COLUMN_LAST_WEEK_OF_LAST_YEAR + " -1 AND\r\n" + _TAB +
                    FUNCTION_YEAR +  _EQUALS + COLUMN_LAST_YEAR + _NEW_LINE+ _THEN +  Timeline.LAST_WEEK + "\r\n" + _WHEN + _TAB +
                    FUNCTION_MONTH + _EQUALS + COLUMN_THIS_MONTH + _AND + _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE + _THEN + Timeline.THIS_MONTH + "\r\n" + _WHEN+ _TAB +
                    COLUMN_LAST_MONTH +  " > 0 AND\r\n" + _TAB +
                    FUNCTION_MONTH + _EQUALS + COLUMN_LAST_MONTH + _AND + _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_THIS_YEAR + "\r\n" + _THEN + Timeline.LAST_MONTH + "\r\n" + _WHEN + _TAB +
                    COLUMN_LAST_MONTH +  " = 0 AND\r\n" + _TAB +
                    FUNCTION_MONTH + " = '12' AND\r\n" + _TAB +
                    FUNCTION_YEAR + _EQUALS + COLUMN_LAST_YEAR + "\r\n" + _THEN + Timeline.LAST_MONTH + "\r\n" + _WHEN + _TAB +
                    FUNCTION_YEAR +  _EQUALS + COLUMN_THIS_YEAR + _NEW_LINE + _THEN + Timeline.THIS_YEAR + "\r\n" + "\tELSE\r\n" + _TAB +
                    FUNCTION_YEAR +
                    " END AS TEXT) " ;

    /**
     * Alias for the label column and the header part's GROUP BY key; null or empty falls back to
     * the default.
     */
    private String mTimelineClassification;
    /**
     * Literal type value for header rows, written unquoted into the SQL.
     */
    private String mTimelineHeaderValue;
    /**
     * Alias for the type column in both parts.
     */
    private String mEntryTypeFieldName;
    /**
     * Literal type value for item rows, written unquoted into the SQL.
     */
    private String mEntryItemValue;
    /**
     * Which parts build emits; if both are false, build throws.
     */
    private boolean mIsHeaderIncluded;
    private boolean mIsValuesIncluded;
    /**
     * Table or view named in the FROM clause; it also qualifies the timestamp column inside the
     * CASE.
     */
    private String mModelName;
    /**
     * Millisecond timestamp column, used qualified in the CASE and bare in the ORDER BY clauses.
     */
    private String mTimestampField;
    /**
     * Columns copied verbatim into each SELECT; a null or empty array selects all columns.
     */
    private String[] mProjection;

    /**
     * Each call rebuilds the SQL from the current settings, so setters may be called between
     * builds.
     */
    public String build() {
        checkRequiredFields();
        StringBuilder queryBuilder = new StringBuilder();
        if (mIsHeaderIncluded) {
            queryBuilder.append(createCategoryQuery());
        }
        // UNION rather than UNION ALL, so rows that are identical in every column are merged.
        if (mIsHeaderIncluded && mIsValuesIncluded) {
            queryBuilder.append(" UNION ");
        }
        if (mIsValuesIncluded) {
            queryBuilder.append(createClassifiedRowsQuery());
        }
        // This ORDER BY follows the whole compound select, so it sorts header and item rows
        // together by the bare timestamp column name.
        queryBuilder.append(" ORDER BY ").append(mTimestampField).append(" DESC ");
        if (mIsHeaderIncluded && mIsValuesIncluded) {
            // Ties on timestamp are broken by the type literal, which places a header and an item
            // with the same timestamp in a fixed order.
            queryBuilder.append(", ").append(getValue(mEntryTypeFieldName, DEFAULT_TYPE_FIELD_NAME)).append(" ASC ");
        }
        return queryBuilder.toString();
    }

    /**
     * Fails fast with IllegalArgumentException; TextUtils.isEmpty treats both null and "" as
     * empty.
     */
    private void checkRequiredFields() {
        if (TextUtils.isEmpty(mModelName)) {
            throw new IllegalArgumentException("Model name must be not empty!");
        }
        if (TextUtils.isEmpty(mTimestampField)) {
            throw new IllegalArgumentException("Timestamp field name must be not empty!");
        }
        if (!mIsHeaderIncluded && !mIsValuesIncluded) {
            throw new IllegalArgumentException("You must include the header or the values!");
        }
    }

    /**
     * Each projection entry is followed by a comma because the classification field always comes
     * next; e.g. {"a","b"} gives "a,b,".
     */
    private String getQueryProjection(){
        StringBuilder queryProjectionBuilder = new StringBuilder();
        if (mProjection != null && mProjection.length != 0) {
            for (String projection : mProjection) {
                queryProjectionBuilder.append(projection).append(",");
            }
        } else {
            // With no projection every column is selected, including the columns of the joined
            // date subquery.
            queryProjectionBuilder.append(" *, ");
        }
        return queryProjectionBuilder.toString();
    }

    private String getClassificationField() {
        // String.replace substitutes every '?' in the CASE text; e.g. with model "v" and field
        // "ts", each date part becomes strftime(..., v.ts / 1000, ...).
        String functionClassification = FUNCTION_CLASSIFICATION.replace("?", mModelName + "." + mTimestampField);
        functionClassification += " AS " + getValue(mTimelineClassification, DEFAULT_CLASSIFICATION_FIELD_NAME);
        return functionClassification;
    }

    /**
     * typeValue is inserted as raw SQL, so it must already be a valid literal such as a number
     * string.
     */
    private String getTypeField(String typeValue) {
        StringBuilder typeBuilder = new StringBuilder();
        typeBuilder.append(typeValue).append(" AS ").append(getValue(mEntryTypeFieldName, DEFAULT_TYPE_FIELD_NAME));
        return typeBuilder.toString();
    }

    /**
     * Null or empty input yields the default.
     */
    private String getValue(String receivedValue, String defaultValue) {
        return TextUtils.isEmpty(receivedValue) ? defaultValue : receivedValue;
    }

    /**
     * A LEFT JOIN with no ON clause pairs the one-row date subquery with every model row, so each
     * row can be compared with the current date parts; with no WHERE clause, every model row is
     * returned.
     */
    private String createQuery(String typeValue) {
        StringBuilder selectBuilder = new StringBuilder();
        selectBuilder.append(" SELECT ").
                append(getQueryProjection()).
                append(getClassificationField()).
                append(", ").
                append(getTypeField(typeValue)).
        append(" FROM ").append(mModelName).append(" LEFT JOIN ")
                .append(CURRENT_DATE_INFO);
        return selectBuilder.toString();
    }

    /**
     * Produces one header row per classification label, each carrying the header type value. The
     * GROUP BY uses the same field name as the label alias, with the same default.
     */
    private String createCategoryQuery() {
        // Header rows take the header literal as their type value.
        String timelineHeadValue = getValue(mTimelineHeaderValue, TIMELINE_HEADER_DEFAULT_VALUE);
        StringBuilder selectBuilder = new StringBuilder();
        if (mIsHeaderIncluded) {
            // The inner select is sorted by timestamp ascending and then grouped by label, leaving
            // one row per label whose other columns come from a row of that group.
            selectBuilder .append(" SELECT * FROM (").
                    append(createQuery(timelineHeadValue)).append(" ORDER BY ").append(mTimestampField).append(" ASC) ").
                    append(" GROUP BY ").append(getValue(mTimelineClassification, DEFAULT_CLASSIFICATION_FIELD_NAME));
        }
        return selectBuilder.toString();
    }

    private String createClassifiedRowsQuery() {
        // Item rows take the item literal as their type value; otherwise this is the same select
        // as the header part, without grouping.
        String timelineItemValue = getValue(mEntryItemValue, ITEM_DEFAULT_VALUE);
        return createQuery(timelineItemValue);
    }

    /**
     * Setters store values without checks and return this for chaining; validation happens only in
     * build.
     */
    public TimelineQueryBuilder setModelName(String modelName) {
        this.mModelName = modelName;
        return this;
    }

    public TimelineQueryBuilder setProjection(String[] projection) {
        this.mProjection = projection;
        return this;
    }

    public TimelineQueryBuilder setTimestampField(String timestampField) {
        this.mTimestampField = timestampField;
        return this;
    }

    public TimelineQueryBuilder setTimelineClassificationFieldName(String neededField) {
        this.mTimelineClassification = neededField;
        return this;
    }

    /**
     * The argument is the alias for the type column.
     */
    public TimelineQueryBuilder setEntryTypeFieldName(String isHeader) {
        this.mEntryTypeFieldName = isHeader;
        return this;
    }

    public TimelineQueryBuilder setEntryItemValue(String value) {
        this.mEntryItemValue = value;
        return this;
    }

    public TimelineQueryBuilder setTimelineHeaderValue(String value) {
        this.mTimelineHeaderValue = value;
        return this;
    }

    public TimelineQueryBuilder setIsHeaderIncluded(boolean isHeaderIncluded) {
        this.mIsHeaderIncluded = isHeaderIncluded;
        return this;
    }

    public TimelineQueryBuilder setIsValuesIncluded(boolean isValuesIncluded) {
        this.mIsValuesIncluded = isValuesIncluded;
        return this;
    }
}
