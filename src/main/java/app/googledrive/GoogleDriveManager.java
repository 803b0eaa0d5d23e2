/*
 * Builds a Drive API service for a signed-in account and reacts when an upload ends. initDrive
 * turns the single drive.file scope into an "oauth2: " scope string, gives it with the account
 * name to a token source, and builds driveService from it. onUploadFinished may run one Drive file
 * request and then reports the outcome to stateListener. initDrive has to run first; until then
 * driveService is null and onUploadFinished skips the request but still notifies the listener.
 */
package app.googledrive;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.assetpacks.u1_2;
import com.weltetec.garlator.manager.googledrive.GoogleAccount;

import app.dialog.DriveLoadRunnable;
import app.dialog.DriveUploadCallback;
import app.helper.AppHelper;
import app.thumb.ThreadUtils;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.drive.Drive;
import json.JsonFactoryImpl;
import net.brimeza.AccountTokenSource;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public final class GoogleDriveManager {

    public u1_2 credential;
    public Drive driveService;

    /**
     * May be null, in which case onUploadFinished reports nothing; when set, it is cast to
     * DriveUploadCallback, so any other implementation fails with a ClassCastException there.
     */
    public UploadStateListener stateListener;
    /** The folder for temporary upload files; the share screen clears it when it goes away. */
    public File dir;

    /**
     * Only the folder is stored; driveService stays null until initDrive is called.
     */
    public GoogleDriveManager(File file){
        this.dir = file;
    }
    public final void initDrive (GoogleAccount account, Context context) {
        // The set always holds exactly one scope, so the check below passes and the join yields
        // just that URL with no separator.
        Set<String> scope = Collections.singleton("https://www.googleapis.com/auth/drive.file");
        AppHelper.checkArgument(scope != null && scope.iterator().hasNext(), null);
        String separator = String.valueOf(' ');
        Objects.requireNonNull(separator);
        Iterator it = scope.iterator();

        // Joins the scopes with the separator
        StringBuilder result = new StringBuilder();
        // StringBuilder never throws IOException, but Appendable.append declares it, so the catch
        // exists only to satisfy the compiler and turns any such error into an AssertionError.
        try {
            if (it.hasNext()) {
                Object part = it.next();
                Objects.requireNonNull(part);
                ((Appendable) result).append(part instanceof CharSequence ? (CharSequence) part : part.toString());

                while (it.hasNext()) {
                    ((Appendable) result).append((CharSequence) separator);
                    part = it.next();
                    Objects.requireNonNull(part);
                    ((Appendable) result).append(part instanceof CharSequence ? (CharSequence) part : part.toString());
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }

        String joined = String.valueOf(result.toString());
        String scopeString = joined.length() != 0 ? "oauth2: ".concat(joined) : new String("oauth2: ");
        AccountTokenSource tokenSource = new AccountTokenSource(context, scopeString);
        // android.accounts.Account takes a name and then a type, so accountEmail fills the type
        // slot and only accountName reaches the token source.
        tokenSource.selectedAccountName = new Account(account.accountName, account.accountEmail).name;
        Drive.Builder builder = new Drive.Builder(new NetHttpTransport(), JsonFactoryImpl.InstanceHolder.INSTANCE, tokenSource);
        // Set on the builder before the builder is passed to the Drive constructor.
        builder.applicationName = "FilmMaker";
        driveService = new Drive(builder);
    }
    public final void onUploadFinished(com.google.api.services.drive.model.File driveFile, int code) {
        // The request runs only for a non-null file, a built service and a nonzero code; an
        // IOException is logged and the listener is still called afterwards.
        if (driveFile != null && driveService != null && code != 0) {
            try {
                Drive.Files files = this.driveService.new Files();
                Drive.Files.FileRequest request = files.new FileRequest();
                request.execute();
            } catch (IOException e) {
                Log.e("MyGoogleDrive", "checkUploadStateWhenComplete: ", e);
            }
        }
        if (this.stateListener != null) {
            // Code 0 clears the fragment's download task and posts a DriveLoadRunnable, code 1
            // reports completion directly, and any other code produces no callback.
            if (code == 0) {
                DriveUploadCallback callback = (DriveUploadCallback) this.stateListener;
                callback.fragment.clearDownloadTask();
                ThreadUtils.post(new DriveLoadRunnable(callback, 1));
            } else if (code == 1) {
                ((DriveUploadCallback) this.stateListener).onDriveLoadComplete();
            }
        }
    }
    public interface UploadStateListener {
        void onDriveLoadComplete();
    }
}
