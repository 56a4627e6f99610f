/*
 * Handles Firebase Cloud Messaging events: a new registration token is saved as "fcm_token" in
 * "logindata", and incoming messages become system notifications that open SE_Requests.
 * onMessageReceived decodes the title and body, picks an optional image URL, and passes all three
 * to sendNotification. With an empty URL, sendNotification posts a big-text notification at once;
 * otherwise it starts the inner AsyncTask, which downloads the image and posts a big-picture
 * notification on the main thread. The notification id counter and the pending intent are instance
 * fields shared by both paths.
 */
package com.at.societyshield;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class myfirebasemessagingsevice extends FirebaseMessagingService {


    Bitmap bitmap;
    /**
     * Incremented after each post, so notifications from one service instance get ids 0, 1, 2 and
     * so on and stack rather than replace each other; a new instance starts again at 0.
     */
    int notificationId=0;
    /**
     * Set in sendNotification before the AsyncTask runs, and read later in onPostExecute.
     */
    PendingIntent pendingIntent;
    String imgurl;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        SharedPreferences sharedPreferences=getSharedPreferences("logindata",MODE_PRIVATE);

        // apply() writes asynchronously, which is enough because nothing in this class reads the
        // token back.
        sharedPreferences.edit().putString("fcm_token",token).apply();

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String notificationText = null;
        String notificationText2 = null;

        String nottitle=null;
        String nottitle2=null;

        // The data part and the notification part are handled by two independent blocks, so a
        // message carrying both goes through each.
        if (remoteMessage.getData().size() > 0) {
            Log.d("ContentValues", "Message data payload: " + remoteMessage.getData());

            try {
                // URLDecoder turns "+" into a space and %XX sequences into UTF-8 characters; for
                // example, "Gate%20pass+ready" becomes "Gate pass ready".
                nottitle = URLDecoder.decode(remoteMessage.getData().get("title"), "UTF-8");
                notificationText= URLDecoder.decode(remoteMessage.getData().get("body"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }

            // A missing or empty "imgurl" selects the text-only notification.
            if(remoteMessage.getData().get("imgurl")==null || remoteMessage.getData().get("imgurl").isEmpty())
            {
                imgurl="";
            }
            else
            {
                imgurl=remoteMessage.getData().get("imgurl");
            }

            Log.e("cs","not titile 1->"+nottitle);

            sendNotification(nottitle,notificationText,imgurl);

        }

        if (remoteMessage.getNotification() != null) {


            try {
                // Title and body are taken from the data map here too; a message without a data
                // payload uses the notification part's own.
                nottitle2 = URLDecoder.decode(remoteMessage.getData().size() > 0 ? remoteMessage.getData().get("title") : remoteMessage.getNotification().getTitle(), "UTF-8");
                notificationText2= URLDecoder.decode(remoteMessage.getData().size() > 0 ? remoteMessage.getData().get("body") : remoteMessage.getNotification().getBody(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }



            if (remoteMessage.getData().get("imgurl")==null)
            {
                imgurl="";

            }
            else
            {
                if (remoteMessage.getData().get("imgurl").isEmpty())
                {
                    imgurl="";
                }
                else
                {
                    imgurl=remoteMessage.getData().get("imgurl");

                }
            }




            Log.e("cs","not titile 2->"+nottitle2);

            sendNotification(nottitle2,notificationText2,imgurl);


        }

    }


    /**
     * Draws a Picture into a new ARGB_8888 bitmap of the drawable's intrinsic size; a zero or
     * negative size makes createBitmap throw IllegalArgumentException.
     */
    private static Bitmap pictureDrawable2Bitmap(Picture picture) {
        PictureDrawable drawable = new PictureDrawable(picture);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(drawable.getPicture());

        return bitmap;
    }

    private void sendNotification(final String notTitle, String notificationText,String imgurl)
    {

        Log.e("cs","imgurl=>"+imgurl);

        // An empty URL loads the bundled icon. Otherwise the image is fetched here on the calling
        // thread, and the result is kept in the bitmap field.
        if (imgurl.isEmpty()){
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lacicon);
        }else {
            bitmap = getBitmapfromUrl(imgurl);
        }


        Intent intent=new Intent(myfirebasemessagingsevice.this, SE_Requests.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("data","fromoutside");
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent whose extras are refreshed each time. All of them open SE_Requests with
        // "data" set to "fromoutside".
        pendingIntent = PendingIntent.getActivity(myfirebasemessagingsevice.this, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        if (imgurl.isEmpty()) {

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // BigTextStyle lets the full body show when the notification is expanded, beyond the
            // single collapsed line.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(notTitle)
                            .setContentText(notificationText)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            SharedPreferences sharedPreferences = this.getSharedPreferences("logindata", MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            Log.e("cs","not titile 5->"+notTitle);


            // Counts text-only notifications in "logindata"; the image path doesn't touch this
            // counter, and logout clears it with the rest of the file.
            int notnocount = sharedPreferences.getInt("notificationcount",0);

            notnocount = notnocount + 1;

            editor.putInt("notificationcount", notnocount).apply();

            // From Android 8.0 on, a notification is shown only on an existing channel. Creating a
            // channel that already exists with the same id is allowed, so this runs before every
            // notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Complain", NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(channel);

                Log.e("cs","not titile 6->"+notTitle);
            }

            notificationManager.notify(notificationId++,  // ID of notification
                    notificationBuilder.build());
        }
        else
        {



            // The AsyncTask downloads on a worker thread and posts on the main thread. Title, text
            // and URL are passed in that order and read back as params[0], params[1] and
            // params[2].
            new sendNotification(this).execute(notTitle,notificationText,imgurl);


        }

    }


    /**
     * Returns the decoded image, or null on any exception or when the data can't be decoded as an
     * image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            return null;

        }
    }

    /**
     * Downloads the image in doInBackground and builds the big-picture notification in
     * onPostExecute, reusing the outer service's pendingIntent, notificationId and system
     * services.
     */
    private class sendNotification extends AsyncTask<String, Void, Bitmap> {
        Context ctx;
        String title;
        String message;
        String imgurl;

        public sendNotification(Context context) {
            super();
            this.ctx= context;
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            // Stays null if the URL is malformed, the connection fails or the data isn't an image.
            Bitmap bitmap=null;


            title=params[0];
            message=params[1];

            try {


                Log.e("cs","imgpath->"+params[2]);
                URL url = new URL(params[2]);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();



                bitmap = BitmapFactory.decodeStream(input);

                if (bitmap != null) Log.e("cs","bitmap1->"+bitmap.getByteCount());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);


            try {

                // A null bitmap throws here; the catch below logs it, and no notification is
                // posted for that message.
                Log.e("cs","bitmap 2->"+bitmap.getByteCount());


                String channelId = getString(R.string.default_notification_channel_id);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(ctx, channelId)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(title)
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(bitmap))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                Log.e("cs","not titile 7->"+title);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId, "Complain", NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                    Log.e("cs","not titile 8->"+title);
                }
                // Shares the counter with the text-only path, so ids keep rising across both kinds
                // of notification.
                notificationManager.notify(notificationId++,  // ID of notification
                        notificationBuilder.build());

            } catch (Exception e)
            {

                e.printStackTrace();
                Log.e("cs","bitmap exception->"+e.getMessage());

            }

        }
    }


}
