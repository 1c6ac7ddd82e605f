/*
 * Sets up the scale ruler's options screen and hands the chosen options to MainActivity. onCreate
 * loads screen metrics, places a native ad banner, and fills a RecyclerView with four rows:
 * system, category, scale and a night-mode switch. Adapter clicks update those rows in place.
 * Picking a category swaps in a new scale list, and the last category opens a dialog whose answer
 * becomes a one-entry scale list. The Ruler and Protractor buttons read the rows, write the
 * results into static fields on this class, log an analytics event for the ruler, and start
 * MainActivity.
 */
package com.weldalio.easyscaleruler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class EasyRuler extends AppCompatActivity implements NewDialogFragment.NewDialogFragmentListener {
    private static final String TAG = "ScaleRuler";
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private RowAdapter adapter;
    /**
     * Rows sit at fixed positions: 0 is the system ListItem, 1 the category ListItem, 2 the scale
     * ListItem and 3 the SwitchItem. The click handler and both buttons cast by index, so
     * inserting or reordering rows breaks those casts.
     */
    private List<Object> RowList = new ArrayList<Object>();
    private static SharedPreferences.OnSharedPreferenceChangeListener listener;

    @Override
    //create buttons and display ads
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ydpi = metrics.ydpi; //get vertical screen resolution
        xdpi = metrics.xdpi; //get horizontal screen resolution
        // Converts pixels to dp. For example, 1080 px at density 3.0 gives 360 dp.
        float dpWidth = metrics.widthPixels / metrics.density;

        //Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Log.d(TAG, "screen width = " + String.valueOf(dpWidth));

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
        NativeExpressAdView adView = new NativeExpressAdView(this);
        // The ad is 20 dp narrower than the screen and 80 dp tall. A 360 dp screen gets a 340 x 80
        // ad.
        AdSize adSize = new AdSize((int) dpWidth - 20, 80);
        adView.setAdSize(adSize);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        layout.addView(adView);
        // Marks the emulator as a test device, so runs on an emulator request test ads.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(request);


        //populate lists
        String[] array = getApplicationContext().getResources().getStringArray(R.array.category_array_short);
        final String[] SysArray = getApplicationContext().getResources().getStringArray(R.array.system_array_short);
        final String[] scaleArray = getApplicationContext().getResources().getStringArray(R.array.scale_array_trains);

        final ArrayList<String> category = new ArrayList<String>(Arrays.asList(array));
        final ArrayList<String> system = new ArrayList<String>(Arrays.asList(SysArray));
        final ArrayList<String> scaleList = new ArrayList<String>(Arrays.asList(scaleArray));

        ListItem listSystem = new ListItem(getResources().getString(R.string.system_text), system);
        // Every list starts on its first entry. The scale row starts with the trains list, which
        // matches category index 0.
        listSystem.setSelected(0);

        ListItem listCategory = new ListItem(getResources().getString(R.string.category_text), category);
        listCategory.setSelected(0);

        ListItem listScale = new ListItem(getResources().getString(R.string.scale_text), scaleList);
        listScale.setSelected(0);

        SwitchItem switchItem = new SwitchItem(getResources().getString(R.string.nightmode_text_short), false);

        //add lists to RecyclerView
        RowList.add(listSystem);
        RowList.add(listCategory);
        RowList.add(listScale);
        RowList.add(switchItem);

        adapter = new RowAdapter(RowList);

        //set default values
        metric = false;
        H0 = false;
        scaleString = "1:1";
        protractor = false;
        CoordinatorLayout coordinatorLayout;

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        adapter = new RowAdapter(RowList);
        mRecyclerView.setAdapter(adapter);

        //log touched item position
        mRecyclerView.addOnItemTouchListener(
                new RecyclerOnItemClickListener(this, new RecyclerOnItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.d(TAG, String.valueOf(position));
                    }
                }));

        //specify and onClick listener on items
        adapter.SetOnItemClickListener(new RowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean state, int id) {
                Log.d(TAG, "position: " + String.valueOf(position) + " id: " + String.valueOf(id));

                //system
                if (position == 0) {
                    ListItem system = (ListItem) RowList.get(0);
                    system.setSelected(id);
                    adapter.notifyDataSetChanged();
                }

                //category
                if (position == 1) {
                    ListItem cat = (ListItem) RowList.get(1);
                    cat.setSelected(id);

                    String[] arrayScale;

                    // Maps the category index to a scale array. Index 3 first installs the trains
                    // list and opens the custom-scale dialog. If the dialog returns text,
                    // onFinishEditDialog replaces row 2 again.
                    switch (id) {
                        case 0:
                            arrayScale = getApplicationContext().getResources().getStringArray(R.array.scale_array_trains);
                            break;
                        case 1:
                            arrayScale = getApplicationContext().getResources().getStringArray(R.array.scale_array_other);
                            break;
                        case 2:
                            arrayScale = getApplicationContext().getResources().getStringArray(R.array.scale_array_maps_short);
                            break;
                        case 3:
                            arrayScale = getApplicationContext().getResources().getStringArray(R.array.scale_array_trains);
                            showNewDialog();
                            break;
                        default:
                            arrayScale = getApplicationContext().getResources().getStringArray(R.array.scale_array_trains);
                            break;
                    }

                    final ArrayList<String> scaleArray = new ArrayList<String>(Arrays.asList(arrayScale));

                    // Row 2 is replaced by a new ListItem selected at index 0, so any earlier
                    // scale choice is dropped on every category change.
                    ListItem scaleList = new ListItem(getResources().getString(R.string.scale_text), scaleArray);
                    scaleList.setSelected(0);
                    RowList.set(2, scaleList);

                    adapter.notifyDataSetChanged();
                }

                //scale
                if (position == 2) {
                    ListItem scaleList = (ListItem) RowList.get(2);
                    scaleList.setSelected(id);
                    adapter.notifyDataSetChanged();
                }

                //night mode
                if (position == 3) {
                    Log.d(TAG, "state: " + String.valueOf(state));
                    // A new SwitchItem holding the current state replaces row 3. No notify call
                    // follows; the stored item only has to carry the state that the buttons read
                    // later.
                    SwitchItem NightItem = new SwitchItem(getResources().getString(R.string.nightmode_text_short), state);
                    RowList.set(3, NightItem);
                }
            }
        });


        Button RulerButton = (Button) findViewById(R.id.RulerButton);
        Button ProtractorButton = (Button) findViewById(R.id.ProtarctorButton);
        pref = getSharedPreferences("pref", MODE_PRIVATE);

        RulerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //get current system
                ListItem system = (ListItem) RowList.get(0);
                int sysInt = system.getSelected();
                // Only system index 0 counts as metric; any other index sets metric to false.
                if (sysInt == 0) {
                    metric = true;
                } else {
                    metric = false;
                }

                //get current scale selection
                ListItem scaleList = (ListItem) RowList.get(2);

                int scaleInt = scaleList.getSelected();

                String ScaleString = scaleList.getValues().get(scaleInt);
                // Strips all whitespace. If a closing parenthesis is present, only the text
                // between the first "(" and the first ")" is kept. For example, "H0 (1 : 87)"
                // becomes "H0(1:87)" and then "1:87".
                ScaleString = ScaleString.replaceAll("\\s+", "");
                if (ScaleString.contains(")")) {
                    int StringStart = ScaleString.indexOf("(") + 1;
                    int StringStop = ScaleString.indexOf(")");
                    ScaleString = ScaleString.substring(StringStart, StringStop);
                }

                //send to main
                scaleString = ScaleString;
                // The text after the first colon is taken as the denominator. Without a colon,
                // indexOf returns -1 and substring(0) keeps the whole string. The result must
                // parse as a float, or Float.parseFloat throws NumberFormatException.
                int IndexOfColon = ScaleString.indexOf(":");
                ScaleString = ScaleString.substring(IndexOfColon + 1);
                Log.d(TAG, "scale: 1:" + ScaleString);

                // For "1:87" this gives 1 / 87 ≈ 0.0115, the model-to-real ratio.
                float floatscale = 1 / Float.parseFloat(ScaleString);
                scale = floatscale;
                Log.d(TAG, "float scale = " + String.valueOf(floatscale));

                //night mode switch
                SwitchItem NightItem = (SwitchItem) RowList.get(3);
                night = NightItem.getSelected();
                Log.d(TAG, String.valueOf(night));

                // Clears a true value left by an earlier Protractor press before MainActivity is
                // started.
                protractor = false;

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "scale");
                // Records the chosen scale as "1:" plus the parsed denominator.
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "1:" + ScaleString);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                Intent myIntent = new Intent(EasyRuler.this, MainActivity.class);
                EasyRuler.this.startActivityForResult(myIntent, 0);
            }
        });

        ProtractorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only protractor and night are updated here. metric, scale and scaleString keep
                // their onCreate defaults or the values from the last Ruler press.
                protractor = true;

                //night mode switch
                SwitchItem NightItem = (SwitchItem) RowList.get(3);
                night = NightItem.getSelected();
                Log.d(TAG, String.valueOf(night));

                Intent myIntent = new Intent(EasyRuler.this, MainActivity.class);
                EasyRuler.this.startActivityForResult(myIntent, 0);
            }
        });
    }


    /**
     * Assigned in onCreate before either button can be pressed, so the Ruler handler can use it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is registered in onResume and unregistered in onPause, onStop and
        // onDestroy, so it is only registered while the activity is in the foreground.
        pref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pref.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onStop() {
        super.onStop();
        pref.unregisterOnSharedPreferenceChangeListener(listener);

    }

    /**
     * The dialog's answer comes back through onFinishEditDialog, because this activity implements
     * NewDialogFragmentListener.
     */
    private void showNewDialog() {
        FragmentManager fm = getSupportFragmentManager();
        NewDialogFragment NewDialog = new NewDialogFragment();
        NewDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        NewDialog.show(fm, "fragment_new_name");

    }

    @Override
    public void onFinishEditDialog(String inputText) {

        Log.d(TAG, "selected scale 1:" + inputText);

        ArrayList<String> CustomArray = new ArrayList<>();
        CustomArray.add("1:" + inputText);

        ListItem scaleList = new ListItem(getResources().getString(R.string.scale_text), CustomArray);
        scaleList.setSelected(0);
        RowList.set(2, scaleList);

        adapter.notifyDataSetChanged();
    }

    /**
     * Static shared state written by the buttons just before MainActivity starts. Being static,
     * these values persist across instances of this activity.
     */
    static boolean metric;
    static boolean night;
    static boolean H0;
    static float scale;
    static String scaleString;
    static boolean protractor;
    static float ydpi;
    static float xdpi;
    private SharedPreferences.Editor editor;
    /**
     * Opened in onCreate from the private "pref" file; here it is only used to register and
     * unregister the static listener.
     */
    private SharedPreferences pref;

}
