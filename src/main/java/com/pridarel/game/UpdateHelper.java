/*
 * Downloads an APK update and installs it, reporting progress to native code through
 * PridaRel.UpdateDownSchedule with an int reference. startDownload first looks in the public
 * Downloads folder for a finished copy of this app's own package, or for a running download of the
 * same file name. Otherwise it enqueues the file with DownloadManager and registers a completion
 * receiver and a content observer for progress. If enqueueing throws, startDownLoad2 fetches the
 * file through NativeHttpUtil on a worker thread. Installation only goes ahead when the archive's
 * package name matches the running app, and the process exits right after the installer starts.
 */
package com.pridarel.game;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.pridarel.game.util.NativeHttpUtil;
import com.pridarel.game.util.ToastUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class UpdateHelper {
	/**
	 * Shared public Downloads folder; both download paths write here, and checkExistsApk looks
	 * here.
	 */
	static File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	/**
	 * Watched with descendants, so any change to this app's downloads triggers
	 * queryDownloadStatus.
	 */
	private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	/**
	 * 0 means no download is tracked; the receiver, observer and cancelDownload all filter on this
	 * id.
	 */
	private long myDownloadId;
	private DownloadManager downloadManager;
	private Context mContext;
	private DownloadChangeObserver downloadObserver;
	private int m_cppPointRef;

	public UpdateHelper(Context context) {
		mContext = context;
		myDownloadId = 0;
	}

	// ////////////////////////////////////////////
	// Define force exit app
	static Runnable forceExit = new Runnable() {
		public void run() {
			System.exit(0);
		}
	};

	/**
	 * 注销广播对象
	 */
	public void onDestroy() {
		// Must follow registerReceive, because Context.unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		mContext.unregisterReceiver(receiver);
		mContext.getContentResolver().unregisterContentObserver(
				downloadObserver);
	}

	/**
	 * 安装APK
	 * 
	 * @param context
	 * @param file
	 */
	public static void installApk(final Context context, final File file) 
	{
		// An archive that fails verification is silently ignored. Otherwise System.exit ends this
		// process immediately after the installer is started.
		if (verifyUninstalledApkInfo(context, file.getPath())) 
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent); // 执行动作
			System.exit(0);
		}
	}
	
	public boolean isApkInstalled(String packageName) 
	{
        boolean ret = true;
        
        // Null or empty names return false without asking PackageManager.
        if (null == packageName || "".equals(packageName)) 
        {
            ret = false;
        }
        else 
        {
            try 
            {
                ApplicationInfo info = PridaRel.getContext().getPackageManager().getApplicationInfo(packageName, 0);
                if (null == info) 
                {
                    ret = false;
                }
            } 
            catch (NameNotFoundException e) 
            {
                ret = false;
            }
        }
        return ret;
    }


	/**
	 * 下载APK文件
	 * 
	 * @param context
	 * @param apk_url
	 * @param apk_filename
	 * @return the helper handling the download
	 */
	public static UpdateHelper startDownloadApk(Context context, String apk_url, String apk_filename, int cpp_point_ref) 
	{
		UpdateHelper uh = new UpdateHelper(context);
		// The instance is returned so the caller can later cancel the download or call onDestroy.
		uh.startDownload(apk_url, apk_filename, cpp_point_ref);
		return uh;
	}

	/**
	 * 开始下载APK应用
	 * 
	 * @param apk_url
	 *            下载地址
	 * @param apk_filename
	 *            文件名称
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startDownload(String apk_url, String apk_filename, final int cpp_point_ref) 
	{
        m_cppPointRef = cpp_point_ref;
		// Fetched before checkExistsApk, because checkDownLoading queries it.
		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// Nothing is enqueued when a verified copy was just installed or a matching download is
		// already running.
		if (checkExistsApk(apk_filename)) 
		{
			return;
		}
		
		Uri uri = Uri.parse(apk_url);		
		try
		{
			Request request = new Request(uri);
			// 设置允许使用的网络类型，这里是移动网络和wifi都可以
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apk_filename);
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// The MIME type comes from the file name's extension, for example "apk" in "game.apk".
			request.setMimeType(mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apk_filename)));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}
			// The id is stored so the receiver and the observer react only to this download.
			myDownloadId = downloadManager.enqueue(request);
			registerReceive();
		}
		catch (Exception e)
		{
			// Any exception while building or enqueueing the request switches to the direct
			// download.
			startDownLoad2(apk_url, apk_filename, cpp_point_ref);
		}
	}

	public static void startDownLoad2(final String apk_url, final String apk_filename, final int cpp_point_ref)
	{
		String sdState = Environment.getExternalStorageState();    
		   // External storage must be mounted, because the target is the public Downloads folder.
		   if(!sdState.equals(Environment.MEDIA_MOUNTED))  
		   {   
		       ToastUtil.showToast(PridaRel.getContext(), "请插入SD卡后更新程序！");
		       Log.e("startDownLoad2", "no sd card");
		   }
		   else
		   {
			   Thread t1 = new Thread()
			   {  
			       public void run()
			       {
			    	   String apk_local_path = downloadDir.getPath() + File.separator + apk_filename;
			    	   try
					   {
			    		   NativeHttpUtil.getFileFromServer(apk_url, apk_local_path, new NativeHttpUtil.DownloadListener() {			    			
							@Override
							public void onChanged(final int cur_size, final int size) {
		                        // Progress callbacks from the worker thread are queued to the
		                        // Cocos2d-x GL thread, so UpdateDownSchedule runs there like the
		                        // other native calls.
		                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {			    				
									@Override
									public void run() {
										PridaRel.UpdateDownSchedule(cpp_point_ref, size, cur_size);
									}
								});
							}
						});
			    		   
			    		   // After a one-second pause the file is handed to installApk. Any
			    		   // exception in the download shows a toast with its message.
			    		   sleep(1000);
			    		   
			    		   File apkf = new File(apk_local_path);
			    		   installApk(PridaRel.getContext(), apkf);
					   }
					   catch (Exception e) 
					   {
						   ToastUtil.showToast(PridaRel.getContext(), "下载失败：" + e.getMessage());
						   Log.e("startDownLoad2", String.valueOf(e.getMessage()));
					       e.printStackTrace();
					   }   
			       }
			    };
				    
			    t1.start();
		   }
	}

	/**
	 * 检测是否沾在下载或者是否下载完成的APk
	 * 
	 * @param apk_filename
	 */
	private boolean checkExistsApk(String apk_filename) {
		boolean bRet = false;
		// When the folder is missing, mkdir creates only its last level and the method returns
		// false without looking for a file.
		if (downloadDir != null && !downloadDir.exists()) {
			downloadDir.mkdir();
		} else {
			// Builds downloadDir plus "/" plus the file name, for example ".../Download/game.apk".
			Uri ui = Uri.withAppendedPath(Uri.fromFile(downloadDir), apk_filename);
			// 验证该文件已经下载完成
			if (verifyUninstalledApkInfo(mContext, ui.getPath())) {
				bRet = true;
				installApk(mContext, new File(ui.getPath()));
			} else {
				// check apk is downloading.....
				if(checkDownLoading(apk_filename))
				{
					bRet = true;
				}
			}
			// A file that failed verification and has no running download is deleted, so a fresh
			// download can reuse the name.
			if(!bRet)
			{
				// 没有下载成功的APK 或者 不存在的APK则删除 
				File apkf = new File(ui.getPath());
				if(apkf!=null && apkf.exists())
				{
					apkf.delete();	
				}
			}
		}
		return bRet;
	}

	/**
	 * 验证已经下载完成的APK是否完整、
	 * and that it is this app's own package (the Downloads folder is shared, so any app can put a
	 * package there; the installer checks that an update is signed as the installed app is)
	 * 
	 * @param filePath
	 *            path
	 * @return
	 */
	public static boolean verifyUninstalledApkInfo(Context context, String filePath) {
		// An unreadable archive or any exception leaves the result false.
		boolean result = false;
		try {
			PackageManager pm = context.getPackageManager();
			Log.e("verifyUninstalledApkInfo", filePath);
			PackageInfo info = pm.getPackageArchiveInfo(filePath,
					PackageManager.GET_ACTIVITIES);
			if (null != info && context.getPackageName().equals(info.packageName)) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/*
	 * 取消下载APK应用
	 */
	public int cancelDownload() 
	{
		// Returns 0 when no download is tracked; otherwise it returns the count that
		// DownloadManager.remove reports.
		return (myDownloadId == 0) ? (int)myDownloadId : downloadManager.remove(myDownloadId);
	}

	/**
	 * 注册广播接收器
	 */
	public void registerReceive() {
		// The receiver and the observer are registered together, so onDestroy can remove both. The
		// null Handler leaves onChange to run on whatever thread delivers it.
		mContext.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		downloadObserver = new DownloadChangeObserver(null);
		mContext.getContentResolver().registerContentObserver(CONTENT_URI,
				true, downloadObserver);
	}

	/**
	 * 验证是否正在下载APK
	 */
	private boolean checkDownLoading(String fileName) {
		// Only running downloads are scanned. A row matches when its title equals the file name;
		// its id is then adopted and the listeners are registered, as if the download had started
		// here.
		Query query = new Query();
		// QUERY_RUNNING 运行中，状态下的过滤器
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = downloadManager.query(query);
		boolean bRet = false;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int status = cursor.getInt(cursor
						.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
				String d_file_name = cursor.getString(cursor
						.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));

				Log.e("cusor", d_file_name);
				// 正在下载的任务：记录其ID并监听下载状态 (only the download of this file, once)
				if (DownloadManager.STATUS_RUNNING == status && fileName.equals(d_file_name)) {
					myDownloadId = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
					registerReceive();
					bRet = true;
					break;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return bRet;
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other downloads are ignored; a missing extra defaults to 0.
			long reference = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (myDownloadId == reference) {
				Query query = new Query();
				query.setFilterById(myDownloadId);
				Cursor c = downloadManager.query(query);
				try {

					if (c.moveToFirst()) {
						String uriString = c
								.getString(c
										.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						File f = new File(uriString.replace("file://", ""));
						Log.e("tag", "下载完成" + uriString);
						installApk(mContext, f);
					}
					c.close();
				} catch (Exception e) {
					if (null != c) {
						c.close();
					}
					e.printStackTrace();
				} finally {
					// Runs in finally, so both listeners are removed once the tracked download's
					// broadcast is handled, whatever its outcome.
					onDestroy();
				}

			}
		}

	};

	/**
	 * create downloadObserver for UpdateHelper
	 */
	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// 在这里获取下载进度
			queryDownloadStatus();
		}

	}

	/**
	 * 查询下载状态
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(myDownloadId);
		Cursor c = downloadManager.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
			int fileSizeIdx = c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int bytesDLIdx = c
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

			String title = c.getString(titleIdx);
			// Sizes are read as int.
			final int fileSize = c.getInt(fileSizeIdx);
			final int bytesDL = c.getInt(bytesDLIdx);
			// The total stays -1 while unknown, so progress is sent only once it is positive.
			if (fileSize>0){
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					
					@Override
					public void run() {
						PridaRel.UpdateDownSchedule(m_cppPointRef, fileSize, bytesDL);
					}
				});
			}

			// Display the status

			StringBuilder sb = new StringBuilder();
			sb.append(title).append("\n");
			sb.append("Downloaded ").append(bytesDL).append(" / ")
					.append(fileSize);

			Log.d("tag", sb.toString());

			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				Log.v("tag", "下载完成");
				break;
			case DownloadManager.STATUS_FAILED:
				Log.v("tag", "STATUS_FAILED");
				// A failed download is removed from DownloadManager, a toast is shown, and the
				// process exits two seconds later.
				downloadManager.remove(myDownloadId);
				ToastUtil.showToast(PridaRel.getContext(), "下载失败!");
				// onChange may run on a binder thread, which has no looper of its own
				new Handler(Looper.getMainLooper()).postDelayed(forceExit, 2000);
				break;
			// PAUSED, PENDING and RUNNING fall through each other and only log; no action is taken
			// for them.
			case DownloadManager.STATUS_PAUSED:
				Log.v("tag", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("tag", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				Log.v("tag", "STATUS_RUNNING");
			default:
				break;
			}
		}
		if (c != null) {
			c.close();
		}
	}
}
