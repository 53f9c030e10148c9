/*
 * Fetches the update package on IntentService's worker thread, writing over any earlier copy, then
 * hands the saved file to the system installer. Its source and target come from Setting rather
 * than from the intent. This means Setting.downloadUrl and Setting.downloadDir must be set before
 * the service starts.
 */
package com.quabezo.translation.server;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.quabezo.translation.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the update (Setting.downloadUrl) to Setting.downloadDir/Setting.appName on its own
 * thread, opens the package installer on it and stops.
 */
public class DownloadFileService extends IntentService {

	public DownloadFileService() {
		super("DownloadFileService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File file = new File(Setting.downloadDir, Setting.appName);
		try {
			// Creates the folder when it is absent; a false return because it already exists is
			// harmless.
			file.getParentFile().mkdirs();
			InputStream in = new URL(Setting.downloadUrl).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the method returns here, so the installer is opened only after a
			// complete copy.
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because a Service has no task of its own to start an activity into.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
