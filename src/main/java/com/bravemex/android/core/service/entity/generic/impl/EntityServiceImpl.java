/*
 * Wraps an ORMLite Dao keyed by Long ids into a generic service that reads, counts, writes and
 * deletes rows of one entity class. The Dao comes either from the shared DatabaseHelper or from a
 * supplied helper, and every method forwards to it. Query, delete and update builders from the
 * getter methods are filled in by callers and passed back to the builder-taking overloads, which
 * prepare and run them. Raw SQL results can be read as Object arrays or turned into a JSONArray of
 * row objects.
 */
package com.bravemex.android.core.service.entity.generic.impl;

import android.content.Context;

import com.bravemex.android.core.model.DatabaseHelper;
import com.bravemex.android.core.model.Entity;
import com.bravemex.android.core.service.entity.generic.EntityService;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.misc.IOUtils;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityServiceImpl<T extends Entity> implements EntityService<T> {

    /**
     * Dao for the entity class given at construction, with Long as the id type; all reads and
     * writes go through it.
     */
    private final Dao<T, Long> dao;
    private final Context context;

    /**
     * Constructor
     *
     * @param context
     * @param type
     * @throws SQLException
     */
    public EntityServiceImpl(final Context context, Class<T> type) throws SQLException {
        this.context = context;
        // Takes the Dao from the DatabaseHelper singleton for this context; a SQLException from
        // getDao propagates out of the constructor.
        this.dao = DatabaseHelper.getInstance(context).getDao(type);
    }

    /**
     * Constructor
     *
     * @param context
     * @param type
     * @param databaseHelper
     * @throws SQLException
     */
    public EntityServiceImpl(final Context context, Class<T> type, OrmLiteSqliteOpenHelper databaseHelper) throws SQLException {
        this.context = context;
        // Same as the other constructor but uses the caller's helper, so the Dao is bound to that
        // helper's database.
        this.dao = databaseHelper.getDao(type);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public T get(final Long id) throws SQLException {
        // Returns null when no row has this id.
        return dao.queryForId(id);
    }

    @Override
    public T get(final QueryBuilder<T, Long> builder) throws SQLException {
        // Sets the limit on the caller's own builder, so a builder reused after this call still
        // returns at most one row.
        builder.limit(1L);
        final List<T> results = dao.query(builder.prepare());
        // Returns the first row, or null when the query matched nothing.
        return ((results != null) && (results.size() > 0)) ? results.get(0) : null;
    }

    @Override
    public boolean exist(final Long id) throws SQLException {
        final QueryBuilder<T, Long> builder = getQueryBuilder();
        // Only the id column is fetched, since the row is used just to test for a match.
        builder.selectColumns("id");
        builder.where().eq("id", id);
        final T item = get(builder);
        return (item != null);
    }

    @Override
    public int count() throws SQLException {
        final QueryBuilder<T, Long> builder = getQueryBuilder();
        // Counts by loading every row's id and taking the list size, so the cost grows with the
        // table; a null list counts as 0.
        builder.selectColumns("id");
        final List<T> list = list(builder);
        return ((list != null) ? list.size() : 0);
    }

    @Override
    public int count(QueryBuilder<T, Long> builder) throws SQLException {
        // The builder's where clause decides what is counted; the size of the returned list is the
        // count.
        final List<T> list = list(builder);
        return ((list != null) ? list.size() : 0);
    }

    @Override
    public int delete(final T data) throws SQLException {
        return dao.delete(data);
    }

    @Override
    public int delete(final DeleteBuilder<T, Long> builder) throws SQLException {
        return dao.delete(builder.prepare());
    }

    @Override
    public int deleteAll() throws SQLException {
        // A fresh DeleteBuilder has no where clause, so the prepared delete removes every row of
        // the table and returns how many were removed.
        final DeleteBuilder<T, Long> builder = getDeleteBuilder();
        return dao.delete(builder.prepare());
    }

    @Override
    public Class<T> getEntityClass() {
        return dao.getDataClass();
    }

    @Override
    public List<T> list() throws SQLException {
        return dao.queryForAll();
    }

    @Override
    public List<T> list(final String field, final boolean ascendingOrder) throws SQLException {
        final QueryBuilder<T, Long> builder = getQueryBuilder();
        // field must be a column name; ascendingOrder false sorts descending.
        builder.orderBy(field, ascendingOrder);
        return list(builder);
    }

    @Override
    public List<T> list(final QueryBuilder<T, Long> builder) throws SQLException {
        return dao.query(builder.prepare());
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(final String sql, DataType[] dataType, final String... arguments) throws SQLException {
        // Each row comes back as an Object array whose entries are converted by the DataType at
        // the same index; the caller owns the results and should close them, as queryRawForJson
        // does.
        return dao.queryRaw(sql, dataType, arguments);
    }

    @Override
    public JSONArray queryRawForJson(final String sql, DataType[] dataType, final String... arguments) throws SQLException, JSONException {
        final JSONArray jsonResult = new JSONArray();

        final GenericRawResults<Object[]> rawResults = dao.queryRaw(sql, dataType, arguments);
        // Each row becomes one JSON object, with values paired to column names by position.
        // org.json drops a key whose value is null, so NULL columns are absent from the object.
        // The results are closed even when a row fails.
        try {
            for (Object[] resultColumns : rawResults) {
                final JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < resultColumns.length; ++i) {
                    jsonObject.put(rawResults.getColumnNames()[i], resultColumns[i]);
                }
                jsonResult.put(jsonObject);
            }
        } finally {
            IOUtils.closeQuietly(rawResults);
        }

        return jsonResult;
    }

    @Override
    public int update(final T data) throws SQLException {
        // Writes all fields of data to the row with its id and returns the number of rows changed.
        return dao.update(data);
    }

    @Override
    public int update(final UpdateBuilder<T, Long> builder) throws SQLException {
        return dao.update(builder.prepare());
    }

    @Override
    public int save(final T data) throws SQLException {
        // Inserts a new row via create and returns the number of rows added.
        return dao.create(data);
    }

    @Override
    public DeleteBuilder<T, Long> getDeleteBuilder() {
        return dao.deleteBuilder();
    }

    @Override
    public QueryBuilder<T, Long> getQueryBuilder() {
        return dao.queryBuilder();
    }

    @Override
    public UpdateBuilder<T, Long> getUpdateBuilder() {
        return dao.updateBuilder();
    }

    @Override
    public void refresh(T data) throws SQLException {
        // Reloads the fields of data from the database row with the same id, overwriting in-memory
        // changes.
        dao.refresh(data);
    }

}
