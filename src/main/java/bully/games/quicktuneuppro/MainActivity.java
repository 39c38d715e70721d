/*
 * Shows a preferences screen whose entries either run a timed progress dialog followed by success
 * toasts, or open a store page through an ACTION_VIEW intent. MainActivity colours the action bar,
 * calls SetAlarm on an AlarmReceiver and puts PrefsFragment into the container view. PrefsFragment
 * registers itself as click listener for every entry and, in init, builds a newline-joined list of
 * sensor names and one non-cancelable ProgressDialog. All timed actions share that dialog: each
 * sets its message, shows it, then waits on a new thread in ten-second sleeps and posts message
 * changes, dismissal and toasts back through runOnUiThread, doing no other work in those steps.
 */
package bully.games.quicktuneuppro;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class MainActivity extends ActionBarActivity {
	/**
	 * Kept as a field after onCreate calls SetAlarm on it; nothing else in this class reads it.
	 */
	private AlarmReceiver alarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Any exception here, including a null action bar, is swallowed so setup continues with
		// the default bar colour.
		try{
			ActionBar bar= this.getActionBar();
        	bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0B3861")));
		}catch(Exception ignored){}

		alarm = new AlarmReceiver();
		alarm.SetAlarm(this);

		// replace removes whatever fragment already sits in the container, so a re-created
		// activity ends up with one PrefsFragment there.
		getFragmentManager().beginTransaction().replace(R.id.container, new PrefsFragment()).commit();
	}

	public static class PrefsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

		/**
		 * Each field holds the entry with the matching key from R.xml.preferences, looked up in
		 * init.
		 */
		private Preference quickTune,memoryTune,sensorTune,displayTune,batteryTune,rate,more,junk;
		/**
		 * prepare is the single dialog reused by every timed action, and allSensors is the text
		 * appended to the sensor messages.
		 */
		private ProgressDialog prepare;private String allSensors;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The preferences must be inflated before init runs, or findPreference finds none of
			// the keys.
			addPreferencesFromResource(R.xml.preferences);
			init();
		}

		/**
		 * Every key looked up here must exist in the preferences XML, because the result is used
		 * at once without a null check.
		 */
		public void init(){
			quickTune=findPreference("quicktune");
			quickTune.setOnPreferenceClickListener(this);
			
			memoryTune=findPreference("memorytune");
			memoryTune.setOnPreferenceClickListener(this);			
			
			displayTune=findPreference("displaytune");
			displayTune.setOnPreferenceClickListener(this);			
			
			sensorTune=findPreference("sensortune");
			sensorTune.setOnPreferenceClickListener(this);				
			
			batteryTune=findPreference("batterytune");
			batteryTune.setOnPreferenceClickListener(this);				
			
			rate=findPreference("rate");
			rate.setOnPreferenceClickListener(this);	
			
			junk=findPreference("junkdelete");
			junk.setOnPreferenceClickListener(this);					
			
			more=findPreference("moreapps");
			more.setOnPreferenceClickListener(this);				
			
			List<Sensor> listSensor = 
					((SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE)).getSensorList(
							Sensor.TYPE_ALL);

			
			// Example: sensors named A and B give "A\nB\n", so the text ends with a newline; with
			// no sensors it stays empty.
			allSensors="";			
			for(int j=0;j<listSensor.size();j++){
				allSensors+=listSensor.get(j).getName()+"\n";
            }	prepare=new ProgressDialog(getActivity());
            prepare.setTitle("Device Model: "+Build.MODEL+"\nAndroid Version: "+Build.VERSION.RELEASE);
            // Not cancelable, so the user cannot close it; only the dismiss calls in the click
            // handlers and onDestroy close it.
            prepare.setCancelable(false);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Closes the dialog with the fragment so it is not left showing over a destroyed
			// screen.
			prepare.dismiss();
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			String key=preference.getKey();
			// Captured as final so the worker threads and UI runnables below can post back to this
			// activity.
			final Activity activity=getActivity();
			Log.d("key", key);
			if(key.equals("quicktune")){
				Log.d("link","sdfsd");
				prepare.setMessage("Preparing device for calibration.\nThis may take several minutes.\nDo not close app !");
				prepare.show();
				// Steps through the stage messages with a fixed delay between each
				Thread t=new Thread(new Runnable() {

					@Override
					public void run() {
						try{
							// An interrupt only prints the stack trace and moves on to the next
							// stage, so the sequence always runs to the end.
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
					prepare.setMessage("Performing memory tuneUp.\nCleaning up leaked memory.\nFreeing dormant memory...");}});
						try{
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
					prepare.setMessage("Performing sensor calibration...\n"+allSensors);}});
						try{
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
					prepare.setMessage("Performing Display calibration...");}});
						try{
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
					prepare.setMessage("Performing battery calibration...");}});						
						try{
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}					
						prepare.dismiss();
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
						// The two toasts are queued back to back, so the second appears after the
						// first one disappears.
						Toast.makeText(activity, "TuneUp successful", Toast.LENGTH_SHORT).show();	
						Toast.makeText(activity, "Calibration successful", Toast.LENGTH_SHORT).show();		
							}
						});
					}
					
				});
				t.start();
			}
			else if(key.equals("memorytune")){
				prepare.setMessage("Performing memory tuneUp.\nCleaning up leaked memory.\nFreeing dormant memory...");
				prepare.show();
				// Single stage: one ten-second wait, then dismiss and toast; the sensor, display
				// and battery branches follow the same pattern.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try{
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								prepare.dismiss();
								// This already runs on the UI thread, so runOnUiThread runs the
								// toast immediately rather than queuing it.
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
								Toast.makeText(activity, "Memory TuneUp successful", Toast.LENGTH_SHORT).show();											
									}
								});
							}
						});
					
					}
				}).start();
			}
			else if(key.equals("sensortune")){

				// Uses the sensor list built once in init, so sensors that appear later are not
				// shown.
				prepare.setMessage("Performing sensor calibration...\n"+allSensors);
				prepare.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try{
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								prepare.dismiss();
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
								Toast.makeText(activity, "sensor calibration successful", Toast.LENGTH_SHORT).show();											
									}
								});
							}
						});
					
					}
				}).start();
			}
			else if(key.equals("displaytune")){
				prepare.setMessage("Performing Display calibration...");
				prepare.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try{
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								prepare.dismiss();
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
								Toast.makeText(activity, "Display calibration successful", Toast.LENGTH_SHORT).show();											
									}
								});
							}
						});
					
					}
				}).start();
			}	
			else if(key.equals("batterytune")){
				// Unlike the quick sequence, this message says TuneUp rather than calibration.
				prepare.setMessage("Performing battery TuneUp...");
				prepare.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try{
							Thread.sleep(10000);
						}catch(InterruptedException ignored){ignored.printStackTrace();}activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								prepare.dismiss();
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
								Toast.makeText(activity, "Battery TuneUp successful", Toast.LENGTH_SHORT).show();											
									}
								});
							}
						});
					
					}
				}).start();
			}	
			else if(key.equals("junkdelete")){
				Intent i=new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=com.example.junkcleaner"));
				// If no installed app handles the market scheme the exception is ignored and the
				// click does nothing.
				try{startActivity(i);}catch(ActivityNotFoundException ignored){}
			}		
			else if(key.equals("rate")){
				Intent i=new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=bully.games.quicktuneuppro"));
				try{startActivity(i);}catch(ActivityNotFoundException ignored){}
			}		
			else if(key.equals("moreapps")){
				Intent i=new Intent(Intent.ACTION_VIEW);
				// A search URI by publisher name rather than a details page for one package.
				i.setData(Uri.parse("market://search?q=pub:Sample Studio"));
				try{startActivity(i);}catch(ActivityNotFoundException ignored){}
			}			
			// Returns true for every key, including unknown ones, so each click counts as handled.
			return true;
		}

	}

}
