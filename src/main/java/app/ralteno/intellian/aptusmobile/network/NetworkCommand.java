/*
 * Runs a subclass's doAction on a new background thread and reports the result back through a
 * Handler to optional success and fail listeners. Callers configure the command through the
 * chained setters and then call start(). The data Bundle is shared: doAction receives it, and
 * onSuccess receives the same field afterwards. When progress is enabled, a popup is created
 * before the worker starts and hidden in the worker's finally block.
 */
package app.ralteno.intellian.aptusmobile.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.talvavio.intellian.aptusmobile.dialog.CusPopupDialog;

import java.util.HashMap;

import org.json.JSONException;

public abstract class NetworkCommand
{
	/**
	 * 데이터 송수신 완료후 호출되는 리스너
	 */
	public static interface OnSuccessListener
	{
		void onSuccess(NetworkCommand command, Bundle bundle);
	}

	/**
	 * 데이터 송수신 실패시 호출되는 리스너
	 */
	public static interface OnFailListener
	{
		void onFail(NetworkCommand command, int networkErrorType, String errorDetail);
	}

	private Context context;
	private boolean useProgress;
	private String message;
	private Bundle data;
	private Object object;
	private HashMap<String, Object> objList;
	private OnSuccessListener onSuccessListener;
	private OnFailListener onFailListener;

	/**
	 * Kept because inside the anonymous Handler and Runnable, "this" would mean those inner
	 * objects rather than the command handed to the listeners.
	 */
	private NetworkCommand instance = this;
	private CusPopupDialog dlg;

	/**
	 * Message codes that tell the handler which listener to call.
	 */
	private final int WHAT_SUCCESS = 1;
	private final int WHAT_FAIL = 2;

	/**
	 * Created with no explicit Looper, so it binds to the thread that constructs the command, and
	 * the listeners run on that thread.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case WHAT_SUCCESS :
					// Passes the data field as it is when the message is handled, so results that
					// doAction put in the bundle reach the listener.
					if (onSuccessListener != null) onSuccessListener.onSuccess(instance, data);
					break;
				case WHAT_FAIL :
					// start() never sets arg1, so networkErrorType arrives as the message's
					// default value, and the detail is the exception message, which may be null.
					if (onFailListener != null) onFailListener.onFail(instance, msg.arg1, (String) msg.obj);
					break;
			}
		}
	};

	/**
	 * @param context			called Activity's context
	 */
	public NetworkCommand(Context context, boolean isUseProgress, String message)
	{
		this.context = context;
		this.useProgress = isUseProgress;
		this.message = message;
	}

	public Bundle getData()
	{
		return data;
	}
	
	public NetworkCommand setData(Bundle data)
	{
		this.data = data;
		return this;
	}

	public Object getObject()
	{
		return object;
	}
	
	public void setObject(Object object)
	{
		this.object = object;
	}
	
	public void setObjectList(HashMap<String, Object> objList)
	{
		this.objList = objList;
	}
	
	public HashMap<String, Object> getObjectList()
	{
		return objList;
	}
	
	public NetworkCommand setOnSuccessListener(OnSuccessListener listener)
	{
		this.onSuccessListener = listener;
		return this;
	}

	public NetworkCommand setOnFailListener(OnFailListener listener)
	{
		this.onFailListener = listener;
		return this;
	}

	public void start()
	{
		if (useProgress)
		{
			// Hides a popup left from an earlier start() before replacing the reference, so
			// repeated starts don't leave the old one showing.
			if (dlg != null) dlg.hideDialog();
			dlg = new CusPopupDialog(this.context, this.message, CusPopupDialog.ProgressStyle.CIRCLE, null, null);
		}

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					doAction(data);
					handler.sendEmptyMessage(WHAT_SUCCESS);
				}
				catch (NetworkErrorException e)
				{
					// obtainMessage(what, obj) stores the exception text in msg.obj, which the
					// handler casts back to String.
					Message msg = handler.obtainMessage(WHAT_FAIL, e.getMessage());
					handler.sendMessage(msg);
				}
				catch (JSONException e)
				{
					Message msg = handler.obtainMessage(WHAT_FAIL, e.getMessage());
					handler.sendMessage(msg);
				}
				finally
				{
					// Runs on success and after either caught exception; any other runtime
					// exception still hides the popup, but no listener is called.
					if (dlg != null) dlg.hideDialog();
				}
			}
		}).start();
	}

	/**
	 * 데이터 송수신 처리가 이 메소드에서 수행된다.
	 */
	public abstract void doAction(Bundle bundle) throws NetworkErrorException, JSONException;
}
