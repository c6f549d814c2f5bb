/*
 * Collects static helpers that other screens call directly; none keeps state between calls. Most
 * read the application context from AppContextHolder when no Context is passed in. Beats and duet
 * posts are opened by starting ChosenTypeKaraokeActivity, either from an object already loaded or
 * after a Parse fetch by id. The one private startActivity decides whether a new task is needed.
 * The blur helpers form a small pipeline: blurBitmap scales, then boxBlur runs twice, with
 * pixelIndex and clamp mapping positions in a line to array indexes.
 */
package com.ixnenex.singrecordapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.activities.ChosenTypeKaraokeActivity;
import com.ixnenex.singrecordapp.entity.Beat;
import com.ixnenex.singrecordapp.entity.MediaStream;
import com.ixnenex.singrecordapp.entity.Post;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared helpers: network checks, file URLs, opening a beat or duet, formatting,
 * bitmaps, keyboard, sharing and analytics.
 */
public class AppUtils {

    /**
     * The package name is appended to this prefix to build the store link.
     */
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    // Network

    public static boolean isNetworkAvailable(Context context) {
        // getSystemService can return null; the next line handles that, so the check then reports
        // no network instead of throwing.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // isConnected is checked as well, because an active network can still be connecting.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    /**
     * Returns true when there is no network, after telling the user so; callers then return.
     */
    public static boolean checkNetworkConnection(Context context) {
        // The result is inverted: false means a network is present and the caller may carry on.
        if (isNetworkAvailable(context)) {
            return false;
        }
        showConnectionLostDialog(context);
        return true;
    }

    public static void showConnectionLostDialog(Context context) {
        DialogUtil.showAlertDialog(context, context.getString(R.string.error),
                context.getString(R.string.somethings_wrong_happened), null);
    }

    public static void showConnectionError(Context context) {
        showConnectionLostDialog(context);
    }

    // URLs

    /**
     * The S3 client of the uploads, at the file store that the s3_endpoint setting names. It keeps
     * that endpoint when TransferUtility sets the region read from awsconfiguration.json, and signs
     * with the S3 signer, whose request bodies are plain (not aws-chunked) as that store reads them.
     */
    public static AmazonS3Client s3Client() {
        // Read once and captured by the anonymous subclass below, so both setEndpoint calls use
        // the same value.
        final String fileStore = AppContextHolder.getContext().getString(R.string.s3_endpoint);
        ClientConfiguration signing = new ClientConfiguration().withSignerOverride("S3SignerType");
        AmazonS3Client s3 = new AmazonS3Client(AWSMobileClient.getInstance().getCredentialsProvider(), signing) {
            @Override
            public void setRegion(Region region) {
                super.setRegion(region);
                // This runs after super.setRegion because setting a region points the client at
                // that region's endpoint; in the other order the file store endpoint would be
                // replaced.
                setEndpoint(fileStore);
            }
        };
        // Also set directly, for a client whose region is never set.
        s3.setEndpoint(fileStore);
        return s3;
    }

    /**
     * The public URL of a stored file key. Empty values and absolute http(s) URLs (avatars from
     * social sign-in) come back unchanged.
     */
    public static String getFileUrl(String key) {
        // Null and "" are returned as they are, so a null key gives null back.
        if (TextUtils.isEmpty(key) || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        String base = AppContextHolder.getContext().getString(R.string.file_base_url);
        // Only one leading slash is removed, so the join adds exactly one: base ".../files" with
        // key "/a.jpg" gives ".../files/a.jpg", the same as key "a.jpg".
        if (key.startsWith("/")) {
            key = key.substring(1);
        }
        return base.endsWith("/") ? base + key : base + "/" + key;
    }

    public static String getImageUrl(String key) {
        return getFileUrl(key);
    }

    public static String getAppShareUrl() {
        return PLAY_STORE_URL + AppContextHolder.getContext().getPackageName();
    }

    public static String getPlayStoreUrl() {
        return getAppShareUrl();
    }

    // Posts and feed

    /**
     * A new list of the posts among items whose status is "public".
     */
    public static ArrayList<Post> filterPublishedPosts(List<?> items) {
        // Items that are not Post are dropped, and the order of the rest is kept; the input list
        // is left unchanged.
        ArrayList<Post> posts = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Post && ((Post) item).isPublic()) {
                posts.add((Post) item);
            }
        }
        return posts;
    }

    /**
     * A new list of the feed activities whose post is published.
     */
    public static ArrayList<com.ixnenex.singrecordapp.entity.Activity> filterFeedItems(
            ArrayList<com.ixnenex.singrecordapp.entity.Activity> items) {
        ArrayList<com.ixnenex.singrecordapp.entity.Activity> result = new ArrayList<>();
        for (com.ixnenex.singrecordapp.entity.Activity item : items) {
            // Activities that have no post are dropped along with those whose post is not public.
            Post post = item.getPost();
            if (post != null && post.isPublic()) {
                result.add(item);
            }
        }
        return result;
    }

    // Opening a beat or a duet

    public static void openBeat(Beat beat, Context context) {
        Intent intent = new Intent(context, ChosenTypeKaraokeActivity.class);
        // The cast needs Beat to be Serializable; if it is not, a ClassCastException is thrown
        // here.
        intent.putExtra("BUNDLE_BEAT_KEY", (Serializable) beat);
        startActivity(context, intent);
    }

    public static void openBeatById(String beatId, final Context context) {
        ParseQuery<Beat> query = ParseQuery.getQuery(Beat.class);
        // The fetch runs in the background. Only CONNECTION_FAILED shows the dialog; any other
        // error, or a null result, leaves the user where they are without a message.
        query.getInBackground(beatId, new GetCallback<Beat>() {
            @Override
            public void done(Beat beat, ParseException e) {
                if (e == null && beat != null) {
                    openBeat(beat, context);
                } else if (e != null && e.getCode() == ParseException.CONNECTION_FAILED) {
                    showConnectionLostDialog(context);
                }
            }
        });
    }

    /**
     * Opens the duet post with the given id, to join it.
     */
    public static void openPostDuet(String postId, final Context context) {
        ParseQuery<Post> query = ParseQuery.getQuery(Post.class);
        // include brings the beat and the user back as full objects in the same query, so the
        // opened screen has them without fetching again.
        query.include("beat");
        query.include("user");
        query.getInBackground(postId, new GetCallback<Post>() {
            @Override
            public void done(Post post, ParseException e) {
                if (e == null && post != null) {
                    Intent intent = new Intent(context, ChosenTypeKaraokeActivity.class);
                    intent.putExtra("BUNDLE_POST_DUET_KEY", (Serializable) post);
                    startActivity(context, intent);
                } else if (e != null && e.getCode() == ParseException.CONNECTION_FAILED) {
                    showConnectionLostDialog(context);
                }
            }
        });
    }

    /**
     * Opens a collab by the id of its duet post.
     */
    public static void openCollabById(String postId, Context context) {
        openPostDuet(postId, context);
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a Context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK; from an Activity the new screen joins its task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The stream to download: for video one with a picture, otherwise an audio-only one (any
     * stream if none fits), the highest quality first. Null for an empty list.
     */
    public static MediaStream selectStreamByQuality(ArrayList<MediaStream> streams, boolean video) {
        MediaStream best = null;
        for (MediaStream stream : streams) {
            // For audio, a stream that has video never fits even when it also has audio, so such a
            // stream is picked only by the fallback pass.
            boolean fits = video ? stream.hasVideo() : stream.hasAudio() && !stream.hasVideo();
            // The comparison is strict, so between streams of equal rank the one earlier in the
            // list wins.
            if (fits && (best == null || qualityRank(stream) > qualityRank(best))) {
                best = stream;
            }
        }
        // The fallback ranks every stream, so null comes back only for an empty list.
        if (best == null) {
            for (MediaStream stream : streams) {
                if (best == null || qualityRank(stream) > qualityRank(best)) {
                    best = stream;
                }
            }
        }
        return best;
    }

    private static int qualityRank(MediaStream stream) {
        String quality = stream.getQuality() == null ? "" : stream.getQuality().toLowerCase(Locale.ROOT);
        // The digits are pulled out of the label: "720p" gives 720 and "1080p60" gives 108060.
        // Fewer than nine digits keeps parseInt inside the int range.
        String digits = quality.replaceAll("[^0-9]", "");
        if (!digits.isEmpty() && digits.length() < 9) {
            return Integer.parseInt(digits);
        }
        // Labels without digits go by word; null, unknown labels and more than eight digits rank
        // 0, below "low". Any numeric label of 4 or more outranks "high", so "360p" beats it.
        switch (quality) {
            case "high":
                return 3;
            case "medium":
                return 2;
            case "low":
                return 1;
            default:
                return 0;
        }
    }

    // Text

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            // Encoding the text as UTF-8 makes the hash the same whatever the device's default
            // charset is.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff"; %02x pads
                // 0x0a to "0a", which keeps the result at 32 characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text without accents (Vietnamese đ included) and in lower case, as Beat titleSearch and
     * singerSearch are stored.
     */
    public static String normalizeForSearch(String text) {
        if (text == null) {
            return "";
        }
        // NFD splits "ê" into "e" plus a combining mark, which \p{M} removes. đ does not split
        // this way, so it is replaced by hand: "Đêm" becomes "Dem" and then "dem".
        String folded = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .replace('đ', 'd')
                .replace('Đ', 'D');
        // Locale.ROOT keeps the result the same on every device; in a Turkish locale "I" would
        // otherwise lower to a dotless i.
        return folded.toLowerCase(Locale.ROOT);
    }

    /**
     * How long ago the date was, such as "5 minutes ago"; older dates read as a date.
     */
    public static String timeAgo(Date date) {
        if (date == null) {
            return "";
        }
        // The current time is read on every call, so the same date reads differently later. Minute
        // resolution means no seconds are shown.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * mm:ss of a time in milliseconds (h:mm:ss from an hour on).
     */
    public static String formatDuration(int millis) {
        // Negative input counts as 0, and part seconds are cut off. 3,725,999 ms gives 3725 s,
        // which is 1 h, 2 min and 5 s, shown as "1:02:05"; 65,000 ms gives "01:05".
        int totalSeconds = Math.max(0, millis) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    // Sizes

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // The width in the current orientation, taken from the display metrics of the context's
        // resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Bitmaps

    /**
     * Writes the bitmap as a JPEG into the app's cache folder and returns its file Uri, or null if
     * it cannot be written.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        // The external cache folder is null when shared storage is not available, so the internal
        // cache is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The name carries the current milliseconds, so each call normally writes a new file;
        // nothing here deletes old ones.
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality. JPEG keeps no alpha, so transparent areas are not
            // kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * A blurred copy: the bitmap is resized by scale, then box-blurred across and down with the
     * given radius.
     */
    public static Bitmap blurBitmap(Bitmap source, float scale, int radius) {
        // Scaling down first means the blur works on fewer pixels. Math.max keeps each side at
        // least 1 px, so even a scale of 0.01 on a 50 px side gives 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // setPixels needs a mutable bitmap, which copy with true always returns.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the scaled copy without blurring it.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The rows are read from pixels into buffer, then the columns from buffer back into
        // pixels, so pixels holds the final result for setPixels. Since a box blur is separable,
        // the two passes equal a square window with sides of 2 × radius + 1.
        boxBlur(pixels, buffer, width, height, radius, true);
        boxBlur(buffer, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours along one line using a running sum. The sums for the
     * window around index 0 are built once; each step then takes out the pixel that leaves and
     * adds the one that enters, so the work per pixel does not grow with radius. Positions past
     * the edges are clamped, so edge pixels are counted more than once: with radius 2, the window
     * at 0 reads 0, 0, 0, 1, 2.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[pixelIndex(line, clamp(i, length), width, horizontal)];
                // >>> is used for alpha so that 0xff in the top byte is not sign-extended into a
                // negative sum; the other channels are masked instead.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[pixelIndex(line, i, width, horizontal)] =
                        (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // The sums are moved after the write because they must describe the window of i
                // when it is stored. Removing i - radius and adding i + radius + 1 gives the
                // window of i + 1.
                int leaving = in[pixelIndex(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[pixelIndex(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int pixelIndex(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    private static int clamp(int i, int length) {
        // Keeps reads within 0 to length - 1: clamp(-2, 5) is 0 and clamp(7, 5) is 4.
        return Math.max(0, Math.min(length - 1, i));
    }

    // Keyboard

    /**
     * 1 keeps the keyboard shown and resizes the window for it; 0 hides it.
     */
    public static void setSoftInputMode(Activity activity, int mode) {
        // Any value other than 1 takes the hide branch, not only 0. Both branches keep
        // ADJUST_RESIZE.
        if (mode == 1) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The state flag takes effect when the window next gets focus, so a keyboard that is
            // already open is also hidden now.
            toggleKeyboard(activity, 0);
        }
    }

    /**
     * Hides the keyboard of the activity's window; flags as for
     * InputMethodManager.hideSoftInputFromWindow (0 or HIDE_IMPLICIT_ONLY).
     */
    public static void toggleKeyboard(Activity activity, int flags) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus, the decor view's token still names the window, so the hide call
        // works in both cases.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), flags);
        }
    }

    // Sharing

    public static void shareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with the system's default title; the private
        // startActivity adds NEW_TASK when the context is not an Activity.
        startActivity(context, Intent.createChooser(send, null));
    }

    // Analytics

    /**
     * Logs a custom Answers event with the properties as its attributes.
     */
    public static void trackEvent(String name, JSONObject properties, Context context) {
        CustomEvent event = new CustomEvent(name);
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is stored as its string form: 3 becomes "3", JSONObject.NULL becomes
                // "null", and a nested object becomes its JSON text.
                event.putCustomAttribute(key, String.valueOf(properties.opt(key)));
            }
        }
        Answers.getInstance().logCustom(event);
    }

    public static void logEvent(String name, JSONObject properties, Context context) {
        trackEvent(name, properties, context);
    }
}
