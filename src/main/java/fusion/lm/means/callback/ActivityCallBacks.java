/*
 * Fans each Activity lifecycle event out to every registered ActivityCallback, so one object can
 * stand in for many wherever a single callback is expected. Observers are kept in a list and
 * called in the order they were added. Each call is wrapped in its own try block, so an observer
 * that throws an Exception is logged and the remaining observers still receive the event. The list
 * is an unsynchronized ArrayList, and the dispatch loops iterate it directly.
 */
package fusion.lm.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.lm.communal.utils.various.FLogger;

import java.util.ArrayList;
import java.util.List;

public class ActivityCallBacks implements ActivityCallback{

	/**
	 * Registered observers in insertion order, which is also the order every dispatch method calls
	 * them in.
	 */
	private List<ActivityCallback> activityCallbacks = new ArrayList<ActivityCallback>();
	
	/**
	 * Registers an observer once. A null argument is ignored, and an observer equal (by equals) to
	 * one already in the list is dropped, so adding the same instance twice still gives one
	 * notification per event.
	 */
	public void addActivityCallBack(ActivityCallback observer) {
		if (activityCallbacks == null) {
			activityCallbacks = new ArrayList<ActivityCallback>();
		}
		if (activityCallbacks.contains(observer)) {
			return;
		}
		if (observer != null) {
			activityCallbacks.add(observer);
		}
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				// The try sits inside the loop, so a failing observer loses only its own call;
				// only the exception message is logged, not the stack trace.
				try {
					activityCallback.onActivityResult(activity,requestCode, resultCode, data);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onBackPressed(Activity activity) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onBackPressed(activity);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onConfigurationChanged(activity, newConfig);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onStart(activity);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onPause(activity);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onResume(Activity activity) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onResume(activity);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onNewIntent(activity, intent);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	/**
	 * The permissions and grantResults arrays are passed as the same instances to every observer,
	 * so an observer that changes their contents changes what later observers see.
	 */
	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onStop(Activity activity) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onStop(activity);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	/**
	 * Nothing is removed from the list on destroy, so registered observers keep receiving events
	 * for later activities.
	 */
	@Override
	public void onDestroy(Activity activity) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onDestroy(activity);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onRestart(Activity activity) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onRestart(activity);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		if (activityCallbacks != null) {
			for (ActivityCallback activityCallback : activityCallbacks) {
				try {
					activityCallback.onWindowFocusChanged(activity, hasFocus);
				} catch (Exception e) {
					FLogger.e("fusion_lm_sdk", e.getMessage());
				}
			}
		}
	}
	
}
