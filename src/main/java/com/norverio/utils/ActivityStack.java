/*
 * Tracks open BaseActivity instances in push order in one lazily created shared instance; the
 * finish methods take the top entry, finish it and remove it, and finishAll can then kill the
 * process.
 */
package com.norverio.utils;

import android.app.Activity;
import android.os.Process;

import com.norverio.ui.activity.BaseActivity;

import java.util.Stack;

/**
 * activity堆栈管理器
 *
 */
public class ActivityStack {

	private Stack<BaseActivity> activities = new Stack<>();

	private static ActivityStack instance;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 关闭指定的Activity并将其移出堆栈
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			//然后指定结束这个activity自身
			activity.finish();
			if (activities.contains(activity)) {
				// Removing each finished top entry is what lets the loops in finishAll and
				// popUntil end.
				activities.remove(activity);
			}
		}
	}

	/**
	 * 获取栈顶的Activity
	 * @return 栈顶的Activity
	 */
	public Activity getTopActivity() {
		// Throws NoSuchElementException when the stack is empty.
		return activities.lastElement();
	}

	/**
	 *  将Activity压入栈
	 * @param activity Activity
	 */
	public void pushActivity(BaseActivity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭堆栈中所有Activity
	 */
	public void finishAll(boolean sysExit) {
		while (activities.size() > 0) {
			Activity activity = getTopActivity();
			finishActivity(activity);
		}
		//结束进程
        if (sysExit) {
            Process.killProcess(Process.myPid());
        }
	}
	
	/**
	 * 依次关闭栈顶Activity，直到栈顶为指定类型
	 */
	public void popUntil(Class<?> cls){
		// Classes must match exactly, so a subclass of cls does not stop the loop; if nothing
		// matches, the stack empties.
		while(activities.size()>0 && getTopActivity().getClass() != cls){
			Activity activity = getTopActivity();
			finishActivity(activity);
		}
	}
}
