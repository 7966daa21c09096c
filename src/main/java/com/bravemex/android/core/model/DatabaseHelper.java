/*
 * Single SQLite helper, built on ORMLite, whose database file name, version and table list all
 * come from the application's manifest meta-data. The static getters read that meta-data through
 * one cached Bundle, and the constructor passes the name and version to the superclass and keeps
 * the model class names. Tables are created in array order when the database is first built and
 * dropped in reverse order on upgrade or reset. The file name embeds the version, so the name
 * "app" with version 3 gives "app_3.sqlite", and a new version opens a different file.
 */
package com.bravemex.android.core.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.bravemex.android.core.logger.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.Locale;

public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	/**
	 * Holds the first context ever passed in; later calls reuse it whatever context they supply.
	 */
	private static DatabaseHelper instance;
	/**
	 * Cached manifest meta-data shared by all the static getters; if the manifest has none, it
	 * stays null and is looked up again on each call.
	 */
	private static Bundle bundle;

	private static final String MODEL_NAMES = "MODEL_NAMES";
	private static final String DATABASE_VERSION = "DATABASE_VERSION";
	private static final String DATABASE_NAME = "DATABASE_NAME";

	private String[] modelNames;

	private Context context;

	private DatabaseHelper(Context context) {
		// getDatabaseName reads the version itself as well, so a missing name or version throws
		// here, before the helper exists.
		super(context, getDatabaseName(context), null, getDatabaseVersion(context));
		this.context = context;
		this.modelNames = getModelNames(context);
		if (modelNames == null) {
			throw new IllegalArgumentException("[" + MODEL_NAMES + "] is not set in meta-data.");
		}
	}

	/**
	 * Lazy creation with no locking; only the first caller's context is used.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * Returns 0 when the database file does not exist yet.
	 */
	public long getDatabaseSize() {
		File file = context.getDatabasePath(getDatabaseName(context));
		return file != null && file.exists() ? file.length() : 0;
	}

	/**
	 * Returns false on failure; if a later drop or create fails, the tables handled before it stay
	 * dropped or created.
	 */
	public boolean resetTables() {
		try {
			dropTables(connectionSource);
			createTables(connectionSource);
			return true;
		} catch (SQLException e) {
			Logger.e(TAG, e.getMessage());
		} catch (ClassNotFoundException e) {
			Logger.e(TAG, e.getMessage());
		}
		return false;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
		try {
			// Failures are logged and rethrown, so the open fails and the next one creates again.
			createTables(connectionSource);
		} catch (SQLException e) {
			Logger.e(TAG, e.getMessage());
			throw new android.database.SQLException(e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			Logger.e(TAG, e.getMessage());
			throw new android.database.SQLException(e.getMessage(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			dropTables(connectionSource);
		} catch (SQLException e) {
			Logger.e(TAG, e.getMessage());
		} catch (ClassNotFoundException e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	private void createTables(ConnectionSource connectionSource) throws ClassNotFoundException, SQLException {
		for (String modelName : modelNames) {
			TableUtils.createTable(connectionSource, Class.forName(modelName));
		}
	}

	// Drops in reverse order of creation
	private void dropTables(ConnectionSource connectionSource) throws ClassNotFoundException, SQLException {
		for (int i = modelNames.length - 1; i >= 0; i--) {
			// The false argument means a table that is missing raises SQLException instead of
			// being skipped.
			TableUtils.dropTable(connectionSource, Class.forName(modelNames[i]), false);
		}
	}

	/**
	 * A missing key reads as 0 and absent meta-data causes a caught NullPointerException, so in
	 * both cases version stays 0 and the method throws.
	 */
	private static int getDatabaseVersion(Context context) {
		int version = 0;
		try {
			initBundle(context);
			version = bundle.getInt(DATABASE_VERSION);
		} catch (NullPointerException e) {
			Logger.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
		if (version == 0) {
			throw new IllegalArgumentException("[" + DATABASE_VERSION + "] is not set in meta-data.");
		}
		return version;
	}

	private static String getDatabaseName(Context context) {
		final int version = getDatabaseVersion(context);
		String name = null;
		try {
			initBundle(context);
			name = bundle.getString(DATABASE_NAME);
		} catch (NullPointerException e) {
			Logger.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
		if (name == null) {
			throw new IllegalArgumentException("[" + DATABASE_NAME + "] is not set in meta-data.");
		}
		return String.format(Locale.US, "%s_%d.sqlite", name, version);
	}

	/**
	 * MODEL_NAMES holds the id of a string-array resource listing fully qualified model class
	 * names. The IllegalArgumentException for a missing id is not caught here and propagates,
	 * while absent meta-data yields null, which the constructor rejects.
	 */
	private static String[] getModelNames(Context context) {
		int resId = 0;
		String[] modelNames = null;
		try {
			initBundle(context);
			resId = bundle.getInt(MODEL_NAMES);
			if (resId == 0) {
				throw new IllegalArgumentException("[" + MODEL_NAMES + "] is not set in meta-data.");
			}
			modelNames = context.getResources().getStringArray(resId);
		} catch (NullPointerException e) {
			Logger.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
		return modelNames;
	}

	/**
	 * GET_META_DATA is required, or the returned ApplicationInfo carries no metaData.
	 */
	private static void initBundle(Context context) throws PackageManager.NameNotFoundException {
		if (bundle == null) {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
		}
	}

}
