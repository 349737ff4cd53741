package gmkt.inc.android.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * <b>GMKT_AsyncTaskWithLoadingDialog</b> runs a background job for a target (usually the calling Context) and
 * shows a progress dialog while it runs, when the dialog is enabled.
 * 
 * The target is held weakly: once it has been collected, the hooks are no longer called.
 *
 * @param <Params> request parameter type
 * @param <Progress> progress type
 * @param <Result> result type
 * @param <Target> the object the task works for, passed to every hook
 */
public abstract class GMKT_AsyncTaskWithLoadingDialog<Params, Progress, Result, Target> {

	/** true: show the progress dialog while the task runs */
	protected boolean mProgressDialogEnabled = false;
	/** progress dialog message */
	protected String mDialogMessage;

	private final WeakReference<Target> mTargetReference;
	private final InnerTask mTask = new InnerTask();
	private ProgressDialog mProgressDialog;

	public GMKT_AsyncTaskWithLoadingDialog(Target target) {
		mTargetReference = new WeakReference<Target>(target);
	}

	/**
	 * Starts the task. Like AsyncTask, a task can be executed only once.
	 */
	@SafeVarargs
	public final void execute(Params... params) {
		mTask.execute(params);
	}

	/**
	 * Cancels the task; onCancelled is then called instead of onPostExecute.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return mTask.cancel(mayInterruptIfRunning);
	}

	/**
	 * UI thread, before doInBackground: shows the progress dialog when enabled and the target is an Activity.
	 */
	protected void onPreExecute(Target target) {
		if (mProgressDialogEnabled && target instanceof Activity) {
			mProgressDialog = new ProgressDialog((Activity) target);
			mProgressDialog.setMessage(mDialogMessage);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	/**
	 * Background thread.
	 */
	protected abstract Result doInBackground(Target target, Params... params);

	/**
	 * UI thread, after doInBackground: closes the progress dialog.
	 */
	protected void onPostExecute(Target target, Result result) {
		dismissProgressDialog();
	}

	/**
	 * UI thread, when the task was cancelled: closes the progress dialog.
	 */
	protected void onCancelled(Target target) {
		dismissProgressDialog();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * The AsyncTask that does the work and hands each step to the target hooks.
	 */
	private class InnerTask extends AsyncTask<Params, Progress, Result> {

		@Override
		protected void onPreExecute() {
			Target target = mTargetReference.get();
			if (target != null) {
				GMKT_AsyncTaskWithLoadingDialog.this.onPreExecute(target);
			}
		}

		@Override
		protected Result doInBackground(Params... params) {
			Target target = mTargetReference.get();
			if (target == null) {
				return null;
			}
			return GMKT_AsyncTaskWithLoadingDialog.this.doInBackground(target, params);
		}

		@Override
		protected void onPostExecute(Result result) {
			Target target = mTargetReference.get();
			if (target != null) {
				GMKT_AsyncTaskWithLoadingDialog.this.onPostExecute(target, result);
			} else {
				dismissProgressDialog();
			}
		}

		@Override
		protected void onCancelled() {
			Target target = mTargetReference.get();
			if (target != null) {
				GMKT_AsyncTaskWithLoadingDialog.this.onCancelled(target);
			} else {
				dismissProgressDialog();
			}
		}
	}
}
