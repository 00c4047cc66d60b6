/*
 * Hosts the app's screens and the switch that starts or stops the background clipboard service.
 * Startup and each new intent read an optional query_bundle extra. When it carries explain_word,
 * the explanation screen is placed in the main frame; otherwise the translate screen gets the
 * bundle as its arguments. Turning the switch on first checks the floating-window permission and,
 * if it is missing, unchecks the switch again and offers to open the permission settings. Turning
 * it off stops the service, and the toolbar menu places the settings or about screen in the same
 * frame.
 */
package com.lanbevio.victor97.transcopy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.lanbevio.victor97.transcopy.aboutpack.AboutFragment;
import com.lanbevio.victor97.transcopy.clipboardpack.ClipboardService;
import com.lanbevio.victor97.transcopy.settingspack.SettingsFragment;
import com.lanbevio.victor97.transcopy.translatepack.TranslateFragment;
import com.lanbevio.victor97.transcopy.translatepack.explainationpack.ExplainFragment;
import com.lanbevio.victor97.transcopy.utils.ActivityUtils;
import com.lanbevio.victor97.transcopy.utils.PermissionUtils;
import com.lanbevio.victor97.transcopy.utils.ServiceUtils;

public class MainActivity extends AppCompatActivity {

    TranslateFragment translateFragment;
    SettingsFragment settingsFragment;
    AboutFragment aboutFragment;
    SwitchCompat switchCompat;
    Intent serviceIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getBundleExtra returns null when the activity is launched without the extra, which
        // selects the translate screen below.
        Bundle b = getIntent().getBundleExtra("query_bundle");
        initView(b);

    }

    private void initView(Bundle b) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);

        // The clipboard presenter puts explain_word here when the floating popup is tapped, so
        // that case opens straight onto the explanation of the copied text.
        if(b != null && b.getString("explain_word") != null){
            ExplainFragment explainFragment = new ExplainFragment();
            explainFragment.setArguments(b);
            ActivityUtils.addFragmentToActivity(getFragmentManager(), explainFragment,R.id.mainContentFrame,false);
        }else {
            translateFragment = new TranslateFragment();
            // The bundle may be null here; it is passed through as the fragment's arguments either
            // way.
            translateFragment.setArguments(b);
            ActivityUtils.addFragmentToActivity(getFragmentManager(), translateFragment,R.id.mainContentFrame,false);
        }

        serviceIntent = new Intent(this,ClipboardService.class);
        switchCompat = (SwitchCompat) findViewById(R.id.mainSwitch);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(!PermissionUtils.checkFloatWindowPermission()){

                        // Unchecking the switch runs this listener again with isChecked false, so
                        // the stopService branch runs as well.
                        switchCompat.setChecked(false);

                        AlertDialog.Builder  builder = new AlertDialog.Builder(MainActivity.this);

                        builder.setMessage("划词翻译需要开启悬浮窗权限，请在设置中开启权限")
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The switch stays off after returning from the settings;
                                        // the user has to turn it on again to pass the permission
                                        // check.
                                        PermissionUtils.applyPermission(MainActivity.this);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        builder.show();
                    }else {
                        startService(serviceIntent);
                    }
                }else {
                    stopService(serviceIntent);
                }
            }
        });

        // The switch mirrors whether the service is already running. Because the listener is
        // already attached, a change of state here runs it too, which sends startService to the
        // running service.
        if(ServiceUtils.isMyServiceRunning(this, ClipboardService.class)){
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {

        // Runs when a new intent is delivered to this existing instance; the whole set-up,
        // including placing a fresh screen, runs again with the new bundle.
        Bundle b = intent.getBundleExtra("query_bundle");
        initView(b);
        super.onNewIntent(intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Settings and about pass true to the fragment helper, where the startup screens pass
            // false.
            case R.id.menu_setting:
                settingsFragment = new SettingsFragment();
                ActivityUtils.addFragmentToActivity(getFragmentManager(), settingsFragment,R.id.mainContentFrame,true);

                break;
            case R.id.menu_about:
                aboutFragment = new AboutFragment();
                ActivityUtils.addFragmentToActivity(getFragmentManager(), aboutFragment,R.id.mainContentFrame,true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
