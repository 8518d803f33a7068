/*
 * Runs at process start to initialise xUtils and Universal Image Loader and to register how
 * DownloadState columns are stored. It exposes the process-wide Application instance as a static
 * Context. The shared database is opened lazily by getDB, which relies on onCreate having already
 * run, because it reads the instance and needs xUtils initialised.
 */
package com.app.application;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.app.utils.AppManager;
import com.app.xutils.download.DownloadState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.x;

/**
 * 应用入口：初始化xUtils、图片加载器，并持有全局数据库
 */
public class QXApplication extends Application {

	private static QXApplication instance;

	private static DbManager db;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Clears any handle held from before, so getDB opens the database afresh.
		db = null;
		// xUtils must be initialised before getDB calls x.getDb.
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 下载状态以整数(DownloadState.value)存入数据库
		ColumnConverterFactory.registerColumnConverter(DownloadState.class, new ColumnConverter<DownloadState>() {
			@Override
			public DownloadState getFieldValue(Cursor cursor, int index) {
				// A NULL column maps to a null field; any other value goes through
				// DownloadState.valueOf.
				return cursor.isNull(index) ? null : DownloadState.valueOf(cursor.getInt(index));
			}

			@Override
			public Object fieldValue2DbValue(DownloadState fieldValue) {
				return fieldValue == null ? null : fieldValue.value();
			}

			@Override
			public ColumnDbType getColumnDbType() {
				return ColumnDbType.INTEGER;
			}
		});
	}

	/**
	 * 全局上下文
	 */
	public static Context getContext() {
		// Null until onCreate has run.
		return instance;
	}

	public static QXApplication getInstance() {
		return instance;
	}

	/**
	 * 全局数据库(download、catalogleave、findcourse、courserootcatalog、downloadvideo)
	 */
	public static synchronized DbManager getDB() {
		// Synchronized so that concurrent first calls cannot open two managers for the same file.
		if (db == null) {
			DbManager.DaoConfig config = new DbManager.DaoConfig()
					.setDbDir(instance.getDatabasePath("qx_app.db").getParentFile())
					.setDbName("qx_app.db")
					.setDbVersion(1)
					.setAllowTransaction(true);
			db = x.getDb(config);
		}
		return db;
	}

	/**
	 * 关闭所有记录的Activity
	 */
	public void removeActivity() {
		AppManager.getAppManager().finishAllActivity();
	}
}
