/*
 * Generic data-access contract for Entity types keyed by Long ids, built on ORMLite query, update
 * and delete builders. Callers get a builder from getQueryBuilder, getUpdateBuilder or
 * getDeleteBuilder, configure it and pass it back to the matching list, get, count, update or
 * delete overload. The raw-query methods run plain SQL statements, with one DataType for each
 * result column.
 */
package com.bravemex.android.core.service.entity.generic;

import android.content.Context;

import com.bravemex.android.core.model.Entity;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public interface EntityService<T extends Entity> {

	public List<T> list() throws SQLException;

	/**
	 * Orders the full listing by the named column, ascending when the flag is true.
	 */
	public List<T> list(String column, boolean ascending) throws SQLException;

	public List<T> list(QueryBuilder<T, Long> query) throws SQLException;

	public T get(final Long id) throws SQLException;

	/**
	 * Returns a single match for a built query.
	 */
	public T get(QueryBuilder<T, Long> query) throws SQLException;

	public int count() throws SQLException;

	public int count(QueryBuilder<T, Long> query) throws SQLException;

	public int save(T object) throws SQLException;

	public int update(T object) throws SQLException;
	
	public int update(UpdateBuilder<T, Long> update) throws SQLException;

	public void refresh(T object) throws SQLException;

	public int delete(T object) throws SQLException;

	public int delete(DeleteBuilder<T, Long> delete) throws SQLException;

	public boolean exist(Long id) throws SQLException;

	public int deleteAll() throws SQLException;
	
	/**
	 * columnDataType gives the type of each selected column in order, and arguments fill the
	 * statement's placeholders.
	 */
	public GenericRawResults<Object[]> queryRaw(String statement, DataType[] columnDataType, String... arguments) throws SQLException;

	/**
	 * Same inputs as queryRaw, with the rows returned as a JSONArray; building the JSON can throw
	 * JSONException.
	 */
	public JSONArray queryRawForJson(String statement, DataType[] columnDataType, String... arguments) throws SQLException, JSONException;

	QueryBuilder<T, Long> getQueryBuilder();

	UpdateBuilder<T, Long> getUpdateBuilder();

	DeleteBuilder<T, Long> getDeleteBuilder();

	Class<T> getEntityClass();

	Context getContext();

}
