/*
 * Works as an invisible go-between. open starts it for a result, carrying the options as a
 * serializable extra. onCreate turns them into an ACTION_GET_CONTENT chooser. onActivityResult
 * collects the chosen URIs, copies each into the cache and returns the list under
 * EXTRA_MEDIA_SELECTED, then finishes. The caller reads the list with getMediaItemSelected in its
 * own onActivityResult, keyed by its own request code.
 */
package com.belvatia.mediautils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system's picker for the options given, copies each chosen item into the app's cache
 * and hands back MediaItems for those copies, so callers get a plain local path to show and upload.
 */
public class MediaPickerActivity extends Activity {

    public static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    /**
     * Used only for the inner picker's result and never seen by the caller, whose request code is
     * separate.
     */
    private static final int REQUEST_PICK = 1;

    public static void open(Activity activity, int requestCode, MediaOptions options) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(EXTRA_MEDIA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The items in a result of this activity, or null when the result holds none.
     */
    @SuppressWarnings("unchecked")
    public static List<MediaItem> getMediaItemSelected(Intent data) {
        if (data == null) {
            return null;
        }
        // A cancelled result is sent with no intent, so data is null there. An intent without the
        // extra also yields null.
        return (ArrayList<MediaItem>) data.getSerializableExtra(EXTRA_MEDIA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the picker is already open and its result still comes here.
        if (savedInstanceState == null) {
            MediaOptions options = (MediaOptions) getIntent().getSerializableExtra(EXTRA_MEDIA_OPTIONS);
            // Without options it falls back to picking a single photo.
            if (options == null) {
                options = new MediaOptions.Builder().selectPhoto().build();
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(options.type);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // This asks for multiple selection, and a picker may still return only one item.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.canSelectMultiPhoto);
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // Multiple picks arrive in ClipData, while a single pick may fill only getData.
            // ClipData is checked first so an item given both ways is counted once.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            try {
                // The index keeps copies made in the same millisecond apart, e.g.
                // media_<time>_0.jpg and media_<time>_1.png.
                mediaItems.add(new MediaItem(copyToCache(uris.get(i), i).getAbsolutePath()));
            } catch (IOException e) {
                // A failed copy is logged and dropped; the other items are still returned.
                Log.e("MediaPickerActivity", "Could not copy " + uris.get(i), e);
            }
        }
        // When nothing was picked or every copy failed, the caller gets RESULT_CANCELED with no
        // data.
        if (mediaItems.size() > 0) {
            Intent result = new Intent();
            result.putExtra(EXTRA_MEDIA_SELECTED, mediaItems);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Copies the content into a new file in the cache, named after the time and the content's type.
     */
    private File copyToCache(Uri uri, int index) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        // When no extension is known for the content's type, the file is named .jpg.
        File file = new File(getCacheDir(), "media_" + System.currentTimeMillis() + "_" + index + "." + (extension == null ? "jpg" : extension));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed even when a read or write throws, and the exception still
            // reaches the caller.
            in.close();
            out.close();
        }
        return file;
    }
}
