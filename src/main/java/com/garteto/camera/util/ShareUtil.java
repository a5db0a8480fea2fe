package com.garteto.camera.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.share.ShareFragment;
import com.sysalin.core.SysaLinManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    /**
     * Tries the com.android.mms compose activity by explicit class name. If the package manager
     * cannot resolve it, the same intent goes to a chooser. The text is put under both sms_body
     * and EXTRA_TEXT, so receivers reading either key get it.
     */
    public static void shareViaMms(Context context, String phoneNo, String content,
            ArrayList<Uri> mediaPathList, String subject) {
        Intent shareActivityIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareActivityIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mediaPathList);
        shareActivityIntent.setType("image/*");
        shareActivityIntent.putExtra("address", phoneNo);
        shareActivityIntent.putExtra("sms_body", content);
        shareActivityIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareActivityIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        Intent composeMessageActivity = new Intent();
        composeMessageActivity.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        PackageManager packageManager = context.getPackageManager();
        // resolveActivity returns null when no installed activity matches that explicit component.
        ResolveInfo resolveInfo = packageManager.resolveActivity(composeMessageActivity, 0);

        if(resolveInfo == null) {
            // no stock mms app, let the user pick one
            context.startActivity(Intent.createChooser(shareActivityIntent, context.getString(R.string.sendphoto_select_mms_app)));
        } else {
            // Only this branch fixes the target component. The chooser branch leaves the intent
            // implicit.
            shareActivityIntent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
            context.startActivity(shareActivityIntent);
        }

    }

    /**
     * EXTRA_STREAM is attached only for a non-null, non-empty list, so a text-only email sends no
     * stream extra.
     */
    public static void shareViaEmail(Context context, String[] receivers, String content, ArrayList<Uri> mediaPathList, String subject) {
        Intent emailActivityIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailActivityIntent.putExtra(Intent.EXTRA_EMAIL, receivers);
        emailActivityIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailActivityIntent.putExtra(Intent.EXTRA_TEXT, content);
        if (mediaPathList != null && mediaPathList.size() > 0) {
            emailActivityIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mediaPathList);
        }
        emailActivityIntent.setType("image/*");

        // setType keeps only the last value, so the chooser matches apps against message/rfc822.
        emailActivityIntent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(emailActivityIntent, context.getString(R.string.sendphoto_select_email_app)));
    }

    public static void sendSms(Context context, String phoneNumber, String content) {
        // The smsto: URI with ACTION_SENDTO opens an SMS composer with the number already filled
        // in. The text goes in sms_body.
        Uri smsUri = Uri.parse("smsto:"+phoneNumber);
        Intent intentSMS = new Intent(Intent.ACTION_SENDTO, smsUri);
        intentSMS.putExtra("sms_body", content);
        context.startActivity(intentSMS);
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise the list can be shorter
     * than the input, because items with no cached file or a failed copy are dropped.
     */
    public static ArrayList<Uri> prepareMediaUris(List<Media> medias) {
        if (medias == null || medias.size() == 0)
            return null;

        StorageCacheService storageCacheService = (StorageCacheService) SysaLinManager.getInstance()
                .getService("STORAGE_CACHE_SERVICE");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();

        File externalStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (Media media : medias) {
            String resourceId = media.getResourceId();
            String topicId = media.getBucketId();
            // Items without a resource id are treated as local, and getUri() is used directly as a
            // file path with no copying.
            if(StringUtil.isBlank(resourceId)){
                imageUris.add(Uri.parse("file://" + media.getUri()));
                continue;
            }

            // get adapted media from storage, if not found, try to get thumbnail
            String mediaFilePath = storageCacheService.getCachePathAsync(resourceId, topicId, MediaVariant.ADAPT, null);
            if(TextUtils.isEmpty(mediaFilePath))
                mediaFilePath = storageCacheService.getCachePathAsync(resourceId, topicId, MediaVariant.THUMBNAIL, null);
            if(TextUtils.isEmpty(mediaFilePath))
                mediaFilePath = null;

            // Items with neither an adapted nor a thumbnail cache path are skipped.
            if (StringUtil.isBlank(mediaFilePath))
                continue;

            // The copy is named after the last path segment plus .png, e.g. a cache path ending in
            // /abc becomes abc.png in Pictures. Two items with the same last segment write to the
            // same file, and the later one replaces the earlier.
            String partId[] = mediaFilePath.split("/");
            String file = partId[partId.length-1] + ".png";
            File sdCardFile = new File(externalStorageDir, file);

            InputStream input = null;
            FileOutputStream output = null;
            try {
                // The folder is created before the output stream opens, so the FileOutputStream
                // has a directory to write into.
                externalStorageDir.mkdirs();
                input = new FileInputStream(mediaFilePath);
                output = new FileOutputStream(sdCardFile);
                // The buffer is sized by available() and filled by one read before being written
                // out whole.
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                output.write(buffer);
                input.close();
                output.close();
                // The URI is added only after both streams have closed without an IOException.
                imageUris.add(Uri.parse("file://" + sdCardFile.getAbsolutePath()));
            } catch (IOException e) {
                Log.w("ExternalStorage", "Error writing " + sdCardFile, e);
            } finally {
                // Closing again here covers the exception path. Closeable.close has no effect on
                // an already closed stream, and closeQuietly ignores null.
                closeQuietly(input);
                closeQuietly(output);
            }
        }
        return imageUris;
    }

    /**
     * Opens the share sheet for one photo, with the same title and texts as the gallery's share.
     */
    public static void share(Context context, String source, FragmentManager fm, Media media) {
        ArrayList<Media> medias = new ArrayList<Media>();
        medias.add(media);
        Bundle args = new Bundle();
        args.putString("ARGS_TITLE", context.getString(R.string.gallery_share));
        args.putString("ARGS_TEXT", context.getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage) + "\n" + context.getString(R.string.sendphoto_from_telroto));
        args.putString("ARGS_SUBJECT", context.getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
        // The single Media goes in as a one-element ArrayList, which putSerializable accepts
        // because ArrayList is Serializable.
        args.putSerializable("ARGS_MEDIAS", medias);
        new ShareFragment().show(source, fm, args);
    }

    /**
     * Null is a no-op and an IOException from close is swallowed, so finally blocks can call this
     * without checks.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

}
