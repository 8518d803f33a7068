/*
 * Starts activities with a common extras layout. Optional data travels as a Bundle stored in the
 * Intent under ChangeKEY.INTENT_KEY, and a model object goes into that Bundle under
 * ChangeKEY.BUNDLE_KEY as a Parcelable. Every method except the for-result one adds
 * FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity Context start the screen. Receivers read the
 * Bundle first, then the model or state out of it.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * 用于界面跳转 Transform Controller类
 *
 */
public class TransformController {
public interface  ChangeKEY{
	String MOOC="mooc";
	 String PUBLIC = "public";
	 String TYPE = "type";
	 String USERNAME = "username";
	 String URL_KEY = "url_key";
	 String NOTEST_ID = "notest_id";
	 String NOTEST_CONTENT_UPDATE = "notest_content_update";
	 String NOTEST_CONTENT = "notest_content";
	 /**
	  * 班级ID
	  * */
	  String COURSE_ID="course_id";
	 /**
	  * 课程分类ID
	  * */
	  String CLASSIFY_ID="classify_id";
	  String TOPIC_ID="topic_id";
	  String COURSE_TYPE="course_type";
	  String BUNDLE_KEY="bundle_key";
	  String INTENT_KEY = "intent_key";
	/**修改昵称*/
	  String NEWNICKNAME="newNickName";
	/**修改真实姓名*/
	  String NEWREALNAME="newRealName";	
	/**机构名字*/
	  String INSTITUTIONNAME="institutionName";
}

/**
 * STATE_KEY has the same value "intent_key" as ChangeKEY.INTENT_KEY, so a state string stored in
 * the inner Bundle can be read back with either constant.
 */
public interface STATE{
	String STATE_KEY = "intent_key";
	String EndDownloadFragment = "EndDownloadFragment";
	String VIDEOFULLSCREEN = "VIDEOFULLSCREEN";
	String BASECOURSECATALOG = "BaseCourseCatalog";
	String PROPAGANDA_VIDEO = "propaganda_video";
}
/**
 * 普通的Intent实例化,不做任何参数传递
 *
 * @param context
 * @param intentName
 */
public static void transformControllerDefaule(Context context,
                                              Class<?> intentName) {
    Intent intent = new Intent(context, intentName);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
}

/**
 * 传递Bundle实例化intent,用于Model传递
 *
 * @param context
 * @param intentName
 * @param model
 */
public static <T> void transformControllerModel(Context context,
                                                Class<?> intentName, T model) {
    Intent intent = new Intent(context, intentName);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (model != null) {
        Bundle bundle = new Bundle();
        // The model must implement Parcelable; any other type fails this cast with
        // ClassCastException before the activity starts.
        bundle.putParcelable(ChangeKEY.BUNDLE_KEY, (Parcelable) model);
        intent.putExtra(ChangeKEY.INTENT_KEY, bundle);
    }
    context.startActivity(intent);
}

public static <T> void transformControllerModelState(
        Context context, Class<?> intentName, T model, String State) {
    Intent intetnt = new Intent(context, intentName);
    intetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // A null model drops the State too, so the Intent then carries no extras.
    if (model != null) {
        Bundle bundle = new Bundle();
        bundle.putString(ChangeKEY.INTENT_KEY, State);
        bundle.putParcelable(ChangeKEY.BUNDLE_KEY, (Parcelable) model);
        intetnt.putExtra(ChangeKEY.INTENT_KEY, bundle);
    }
    context.startActivity(intetnt);
}

public static <T> void transformControllerModelForResult(Activity ac,
                                                         Class<?> intentName, T model) {
    // No NEW_TASK flag here, so the result can come back to ac; the target's result arrives in
    // ac's onActivityResult with request code 1.
    Intent intetnt = new Intent(ac, intentName);
    if (model != null) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ChangeKEY.BUNDLE_KEY, (Parcelable) model);
        intetnt.putExtra(ChangeKEY.INTENT_KEY, bundle);
    }
    int REQUEST_CODE = 1;
    ac.startActivityForResult(intetnt, REQUEST_CODE);
}

/**
 * 普通的Intent实例化,不做任何参数传递
 *
 * @param context
 * @param intentName
 */
public static void transformController(Context context,
                                       Class<?> intentName) {
    // Builds the same Intent as transformControllerDefaule: NEW_TASK set and, with a null model,
    // no extras.
    transformControllerModel(context, intentName, null);
}

/**
 * 传递Bundle实例化intent,用于普通参数传递
 *
 * @param context
 * @param intentName
 * @param bundle
 */
public static void transformControllerIntPut(Context context,
                                             Class<?> intentName, Bundle bundle) {
    Intent intetnt = new Intent(context, intentName);
    intetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // A null bundle starts the activity with no extras.
    if (bundle != null) {
        intetnt.putExtra(ChangeKEY.INTENT_KEY, bundle);
    }
    context.startActivity(intetnt);
}
}
