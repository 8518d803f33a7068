/*
 * IntentService that uploads learning records cached in the local database and deletes each record
 * once the server reports success. onCreate opens the database only when NetUtil sees a network.
 * Otherwise db stays null, getFindCourseCaches returns null, and onHandleIntent does nothing. Each
 * record is uploaded through AppHttpRequest.UpdateLearning, 200 ms apart, and a failed upload
 * leaves its record for a later run.
 */
package com.sollaro.zizgcloud.service;

import android.app.IntentService;
import android.content.Intent;

import com.app.application.QXApplication;
import com.app.base.data.BaseCatalogLeave;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.NetUtil;
import com.app.utils.SystemPrintl;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 没有网络的情况下存学习记录，有网络情况下服务上传
 */
public class LeaveService extends IntentService {

	private static final String LEAVE_TAG = "leaveServiceTag";

	public LeaveService() {
		// IntentService uses this name for its worker thread.
		super(LEAVE_TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 有网络时才获取数据库
		if (NetUtil.checkNetType(QXApplication.getContext())) {
			db = QXApplication.getDB();
		}
	}

	/**
	 * Null when there was no network at creation, which turns every later run into a no-op.
	 */
	private DbManager db;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		SystemPrintl.systemPrintl("onStart开启Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final List<BaseCatalogLeave> beans = getFindCourseCaches();

		if (beans != null && beans.size() > 0) {
			String access_token = AppTypeUtils.getAppToken();
			// Without a non-empty token nothing is uploaded, and all cached records stay in the
			// database.
			if (access_token != null && access_token.length() > 0) {
				for (final BaseCatalogLeave baseCatalog : beans) {
					try {
						// The sleep paces the requests. The upload is in finally, so it still runs
						// if the sleep is interrupted.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						// All fields are parsed from strings, and the timeline is multiplied by
						// 1000, so a timeline of "12" is sent as 12000. A non-numeric field throws
						// NumberFormatException and ends this pass.
						AppHttpRequest.UpdateLearning(Integer.parseInt(baseCatalog.timeline) * 1000, Integer.parseInt(baseCatalog.course_id), Integer.parseInt(baseCatalog.outline_id),
								Integer.parseInt(baseCatalog.content_id), Integer.parseInt(baseCatalog.content_type), new AppHttpRequest.AppHttpCallBack() {

									@Override
									public void callBack(boolean isSucess) {
										// The record is deleted only on success, so failed uploads
										// stay cached for the next start of the service.
										if (isSucess) {
											DbManager db = QXApplication.getDB();
											try {
												db.delete(baseCatalog);
											} catch (DbException e) {
												e.printStackTrace();
											}
										}
									}
								});

					}
				}
			}
		}

	}

	/**
	 * Returns null when db is null or the query throws, and onHandleIntent treats null as nothing
	 * to upload.
	 */
	private List<BaseCatalogLeave> getFindCourseCaches() {
		List<BaseCatalogLeave> beans = null;
		try {
			if (db != null)
				beans = db.findAll(BaseCatalogLeave.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return beans;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SystemPrintl.systemPrintl("关闭Service");
	}

}
