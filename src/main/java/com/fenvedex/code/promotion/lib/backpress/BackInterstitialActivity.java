/*
 * Shows a full-screen, portrait list of promoted apps fetched from a server, opened by the host
 * activity with a calling-state extra. onCreate reads that state, and init builds the layout in
 * code, binds an empty list to MyAdapter and starts LongOperation, which posts a form request off
 * the UI thread and fills the list in onPostExecute. Closing by the icon or by back sends a
 * broadcast whose action is the calling state, and MyBackBroadCastReciver finishes the host
 * activity only for the finish state. Tapping a row opens that app's store page instead.
 */
package com.fenvedex.code.promotion.lib.backpress;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvedex.code.promotion.lib.ModelAdInterstitial;
import com.fenvedex.code.promotion.lib.TaskPerformer;
import com.fenvedex.code.promotion.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class BackInterstitialActivity extends Activity {

    /**
     * The adapter holds this same list object, so rows added here appear after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    ArrayList<BackPressModel> myServerList;
    MyAdapter mGridAdapter;
    private ImageView closeImage;
    ListView myListView;
    RelativeLayout mMainRelativeLayout;
    /**
     * Used as the action of the broadcast sent on close; the only receiver registered in the shown
     * code, in MyBackIntertialLaunch, listens for FINISH_STATE.
     */
    public String current_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent myIntent = getIntent();
        // getExtras() must be non-null, so the activity has to be started with the
        // CALLING_FROM_KEY extra, as MyBackIntertialLaunch does.
        current_state = myIntent.getExtras().getString(MyBackBroadCastReciver.CALLING_FROM_KEY);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, which init calls later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);


        if (!Util.isNetworkAvailable(this)) {
            // With no network nothing is shown.
            finishWithoutList();
        } else {
            init();
        }

    }


    public void init() {

        mMainRelativeLayout = new RelativeLayout(this);
        closeImage = new ImageView(this);
        myListView = new ListView(this);

        TextView mTextView = new TextView(this);
        mTextView.setText("Download Top App on Google Play Store");
        mTextView.setTextSize(15);
        RelativeLayout.LayoutParams mTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTextViewParams.setMargins(15, 15, 15, 15);
        mTextView.setLayoutParams(mTextViewParams);

        mMainRelativeLayout.addView(mTextView);


        // The task adds the fetched rows to this list on the UI thread and then notifies the
        // adapter.
        myServerList = new ArrayList<BackPressModel>();
        mGridAdapter = new MyAdapter(this, myServerList);
        myListView.setAdapter(mGridAdapter);
        myListView.setDividerHeight(15);
        myListView.setBackgroundColor(Color.WHITE);
        // The task starts before the rest of the layout is built, but its onPostExecute is posted
        // to the UI thread and runs after onCreate returns, so the list view and adapter exist by
        // then.
        new LongOperation().execute();

        closeImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        //LayoutParams for CloseIcon
        RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeImage.setLayoutParams(closeLayout);
        // The list's BELOW rule refers to this id to place the list under the close icon, so both
        // must change together.
        closeImage.setId(1001);
        mMainRelativeLayout.addView(closeImage);

        //params for listview
        RelativeLayout.LayoutParams interstitialLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        interstitialLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        interstitialLayout.addRule(RelativeLayout.BELOW, 1001);
        myListView.setLayoutParams(interstitialLayout);


        mMainRelativeLayout.addView(myListView);

        setContentView(mMainRelativeLayout);


        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setBroadCast();
            }
        });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // position indexes myServerList directly, which matches the rows shown because the
                // adapter reads the same list.
                intent.setData(Uri.parse("market://details?id=" + myServerList.get(position).getPkgName()));
                startActivity(intent);
                // This path sends no broadcast, so the calling activity stays open even in the
                // finish state.
                finish();

            }
        });
    }

    /**
     * Closes with nothing shown; in the finish state the broadcast still goes out so the calling
     * activity closes as it would after a normal dismiss.
     */
    private void finishWithoutList() {
        if (current_state.equalsIgnoreCase(MyBackBroadCastReciver.FINISH_STATE)) {
            Intent intent = new Intent(current_state);
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Shared by the close icon and back: super.onBackPressed finishes this activity, then the
     * broadcast tells the caller; for FINISH_STATE the receiver finishes the caller 500 ms later.
     */
    public void setBroadCast() {
        super.onBackPressed();
        Intent intent = new Intent(current_state);
        sendBroadcast(intent);

    }

    /**
     * AsyncTask for Server Request
     */

    private class LongOperation extends AsyncTask<Void, Void, Void> {

        /**
         * Filled only on the worker thread and read in onPostExecute, so myServerList itself is
         * changed only on the UI thread.
         */
        private final ArrayList<BackPressModel> fetched = new ArrayList<BackPressModel>();

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(Void... params) {
            // Checked again because the connection can drop between onCreate and this run; with
            // none, nothing is fetched and onPostExecute closes the screen.
            boolean Available = Util.isNetworkAvailable(BackInterstitialActivity.this);

            try {
                if (Available) {
                    HttpClient promClient = new DefaultHttpClient();
                    HttpPost promHttpPost = new HttpPost("https://promo.example/mypromotion/iconintertial/icon_intertials.php");
                    List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
                    // A single form field, sent URL-encoded as UTF-8 in the POST body.
                    data.add(new BasicNameValuePair(ModelAdInterstitial.add_id, "1423"));

                    promHttpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
                    HttpResponse response = promClient.execute(promHttpPost);
                    String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    // The reply must be a JSON array; each element is read with getString and
                    // parsed by TaskPerformer into a BackPressModel.
                    JSONArray myServerArray = new JSONArray(result);
                    for (int i = 0; i < myServerArray.length(); i++) {
                        BackPressModel myModel = (BackPressModel) TaskPerformer.parse(myServerArray.getString(i), BackPressModel.class);
                        // Collected off the UI thread; the adapter's list gets them in
                        // onPostExecute.
                        fetched.add(myModel);

                    }


                }
            } catch (Exception e) {
                // Any failure, including a bad reply, is only logged; rows parsed before it stay
                // in fetched and are still shown.
                e.printStackTrace();
            }
            return null;

        }


        @Override
        protected void onPostExecute(Void result) {
            // An empty list, whether from a failed request or an empty reply, closes the screen,
            // in the finish state with the broadcast as when there is no network.
            myServerList.addAll(fetched);
            if (myServerList.size() > 0) {

                mGridAdapter.notifyDataSetChanged();
                myListView.invalidate();
            } else {
                finishWithoutList();
            }

        }


    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close icon.
        setBroadCast();
    }


}
