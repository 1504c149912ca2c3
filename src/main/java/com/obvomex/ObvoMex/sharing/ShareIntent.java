package com.obvomex.ObvoMex.sharing;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.logs.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShareIntent {
    /**
     * No core threads, at most one worker and an unbounded queue, so fetch jobs run one after
     * another, and an idle worker is not kept alive because the keep-alive is zero.
     */
    private final ExecutorService service = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * The one intent that every method mutates in place, so a second share call on the same
     * instance still carries the extras and flags set by the first.
     */
    private final Intent intent = new Intent(Intent.ACTION_SEND);
    private String fileUrl;
    /**
     * Substring matched against resolved activity class names in tryShare. Null or empty means the
     * intent is started without a component.
     */
    private String targetComponent;
    /**
     * Raw resource id to copy into a file. The builder default of -1 means none.
     */
    private int resource;

    /**
     * builder.type is compared before any null check, so the builder must have had setType called.
     * Example: type "vnd.android.cursor.dir/email" adds the subject only when it is non-empty and
     * puts the HTML-parsed text, while any other type puts the text as a plain String.
     */
    private ShareIntent(Builder builder) {
        if(builder.type.equalsIgnoreCase("image/*"))
            this.intent.setPackage("com.instagram.android");
        else if(builder.type.equalsIgnoreCase("vnd.android.cursor.dir/email")) {
            if (!TextUtils.isEmpty(builder.subject)) {
                this.intent.putExtra(Intent.EXTRA_SUBJECT, builder.subject);
            }
            // Html.fromHtml yields a styled Spanned, so tags in the text are rendered rather than
            // sent raw.
            this.intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(builder.text));
        }
        if (!builder.type.equalsIgnoreCase("vnd.android.cursor.dir/email"))
            this.intent.putExtra(Intent.EXTRA_TEXT, builder.text);
        // On API 24+ the intent's flags grant the URI to the app that receives it. When the package
        // is set, the receiver is known, and its first activity's package is granted it too.
        // Failures are logged and the loop moves on to the next candidate. The query runs before
        // setType, so it matches only on action and that package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // find the activities that can handle the intent
            PackageManager pm = builder.mContext.getPackageManager();
            List<ResolveInfo> resInfoList = pm.queryIntentActivities(this.intent, 0);
            // With no package set the loop is skipped, so only a package-bound intent, such as the
            // image type, gets an explicit grant.
            if (!resInfoList.isEmpty() && this.intent.getPackage() != null) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // grant the URI permission to the first package that accepts it
                    try {
                        // The provider URI is built from the path exactly as given, and break
                        // stops at the first grant that does not throw.
                        builder.mContext.grantUriPermission(packageName, AppUtils.getFileProviderUri(builder.mContext, new File(builder.file)), Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        break;
                    } catch (Exception e) {
                        L.e("", e);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(builder.file)) {
            if (builder.file.startsWith("http://") || builder.file.startsWith("https://"))
                this.fileUrl = builder.file;
            else
                this.intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileProviderUri(builder.mContext, new File(builder.file)));
        }
        if (!TextUtils.isEmpty(builder.component))
            this.targetComponent = builder.component;
        this.resource = builder.resource;
        this.intent.setType(builder.type);
    }
    /**
     * Repeats the constructor's steps from the API 24 grant onward on this instance: it grants the
     * URI to the first matching package when a package is set, stores or attaches the file, and
     * copies the component, resource and type.
     */
    private void createInstaIntent(Builder builder) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            this.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // find the activities that can handle the intent
            PackageManager pm = builder.mContext.getPackageManager();
            List<ResolveInfo> resInfoList = pm.queryIntentActivities(this.intent, 0);
            if (!resInfoList.isEmpty() && this.intent.getPackage() != null) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // grant the URI permission to the first package that accepts it
                    try {
                        builder.mContext.grantUriPermission(packageName, AppUtils.getFileProviderUri(builder.mContext, new File(builder.file)), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        break;
                    } catch (Exception e) {
                        L.e("", e);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(builder.file)) {
            if (builder.file.startsWith("http://") || builder.file.startsWith("https://"))
                this.fileUrl = builder.file;
            else
                this.intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileProviderUri(builder.mContext, new File(builder.file)));
        }
        if (!TextUtils.isEmpty(builder.component))
            this.targetComponent = builder.component;
        this.resource = builder.resource;
        this.intent.setType(builder.type);
    }
    /**
     * The RuntimeException for a web file is not an ActivityNotFoundException, so it reaches the
     * caller instead of becoming false. False comes back only when no activity handles the intent,
     * or when tryShare finds no match for the component.
     */
    public boolean share(Context context) {
        try {
            if (!TextUtils.isEmpty(this.fileUrl))
                throw new RuntimeException("Trying to share web file");
            return tryShare(context);
        } catch (ActivityNotFoundException err) {
            return false;
        }
    }

    /**
     * Priority is URL, then resource, then the intent as built, so a resource replaces a local
     * path already put in EXTRA_STREAM. Future.get blocks the calling thread until the copy
     * finishes. Any exception, including a failed download, a URL with no dot (substring(-1)
     * throws) or no handling activity, returns false.
     */
    public boolean share(Context context, FileHolder fileHolder) {
        try {
            if (!TextUtils.isEmpty(this.fileUrl)) {
                final Future<File> file = this.service.submit(new InternetFileFetcher(this.fileUrl, fileHolder.directory()));
                this.intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileProviderUri(context, file.get()));
                return this.tryShare(context);
            } else if (this.resource!=-1) {
                final Future<File> file = this.service.submit(new ResourceFileFetcher(context, resource, fileHolder.directory()));
                this.intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileProviderUri(context, file.get()));
                return this.tryShare(context);
            }
            // Neither a URL nor a resource is set, so the intent goes out as built, for example
            // text only or with a local file already attached.
            return tryShare(context);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Example: targetComponent "Share" matches an activity named "a.b.ShareActivity", and the
     * first such match in resolver order wins.
     */
    private boolean tryShare(Context ctx) {
        if (TextUtils.isEmpty(this.targetComponent)) {
            ctx.startActivity(this.intent);
            return true;
        }
        final PackageManager pm = ctx.getPackageManager();
        final List<ResolveInfo> resolvedInfos = pm
                .queryIntentActivities(this.intent, 0);
        for (ResolveInfo info : resolvedInfos) {
            if (info.activityInfo.name.contains(this.targetComponent)) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                this.intent.setComponent(name);
                this.intent.addCategory("android.intent.category.LAUNCHER");
                // setFlags replaces every earlier flag, including the write grant from the
                // constructor, and leaves the read grant plus the task flags. NEW_TASK lets a
                // non-Activity context start the activity.
                this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ctx.startActivity(this.intent);
                return true;
            }
        }
        // No resolved activity name contains the string, so nothing is started.
        return false;
    }

    /**
     * Copies a raw resource into the directory in 1 KB chunks and overwrites any existing file of
     * the same name.
     */
    private static class ResourceFileFetcher implements Callable<File> {
        private final int resource;
        private final String fileName;
        private final File directory;
        private final Context context;

        private ResourceFileFetcher(Context context, int resId, File cacheDir) {
            this.directory = cacheDir;
            this.resource = resId;
            // The name comes from the id alone, so id 42 always writes "42.jpg" and a repeat copy
            // replaces the earlier file, whatever the resource's real format.
            this.fileName = Integer.toString(resId) + ".jpg";
            this.context=context;
        }

        @Override
        public File call() throws Exception {
            File file=new File(this.directory,this.fileName);
            try (InputStream inputStream=context.getResources().openRawResource(this.resource);
                 OutputStream output = new FileOutputStream(file, false)) {
                byte[] data = new byte[1024];
                int count;
                // read returns -1 at end of stream, and only count bytes are written because the
                // last chunk may be partial.
                while ((count = inputStream.read(data)) != -1)
                    output.write(data, 0, count);
                output.flush();
                output.close();
                inputStream.close();
                // An IOException is passed on to the caller instead of returning the file.
                return file;
            } catch (IOException e) {
                throw e;
            }
        }
    }
    /**
     * Downloads a URL into the directory under a millisecond-timestamp name that keeps the URL's
     * extension when one can be found.
     */
    private static class InternetFileFetcher implements Callable<File> {
        private final String url;
        private final String fileName;
        private final File directory;

        private InternetFileFetcher(String url, File cacheDir) {
            this.url = url;
            this.directory = cacheDir;
            String ext = url.substring(url.lastIndexOf("."));
            if (ext.contains("/")) ext = "";
            this.fileName = Long.toString(System.currentTimeMillis()) + ext;
        }

        @Override
        public File call() throws Exception {
            File file=new File(this.directory, this.fileName);
            URLConnection conection = new URL(this.url).openConnection();
            conection.connect();
            try (InputStream input = new BufferedInputStream(conection.getInputStream());
                 OutputStream output = new FileOutputStream(file, false)) {

                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1)
                    output.write(data, 0, count);

                output.flush();
                output.close();
                input.close();
                return file;
            } catch (IOException e) {
                throw e;
            } finally {
                // Runs whether the copy succeeded or threw, and releases only HTTP or HTTPS
                // connections.
                if (conection instanceof HttpURLConnection)
                    ((HttpURLConnection) conection).disconnect();
            }
        }
    }


    /**
     * Gives the directory that fetched files are written to. It must already exist, since
     * FileOutputStream does not create parent directories.
     */
    public interface FileHolder {
        public File directory();
    }

    /**
     * Only text is required by the constructor. The type must be set before build, and a context
     * is needed on API 24 and above for the package query, and wherever a local file is turned
     * into a provider URI.
     */
    public static class Builder {
        private final String text;
        private String subject;
        private String file;
        private Context mContext;
        /**
         * -1 marks no resource and is checked in share(Context, FileHolder).
         */
        private int resource=-1;
        private String type;
        private String component;

        public Builder(String text) {
            this.text = text;
        }
        public Builder setSubject(String subject){
            this.subject=subject;
            return this;
        }
        public Builder setFile(String path) {
            this.file = path;
            return this;
        }
        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }
        /**
         * Overload that sets the resource id, separate from the path. If both are set, the
         * resource replaces the local path when shared with a FileHolder.
         */
        public Builder setFile(int res) {
            this.resource = res;
            return this;
        }
        public Builder setType(String type) {
            this.type = type;
            return this;
        }
        public Builder setComponent(String component) {
            this.component = component;
            return this;
        }
        /**
         * All builder values are read here once, so later setter calls do not change the built
         * intent.
         */
        public ShareIntent build() {
            return new ShareIntent(this);
        }
    }
}
