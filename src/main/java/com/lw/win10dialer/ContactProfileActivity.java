/*
 * Shows one contact's phone numbers, email, photo and favourite state, and lets the user call,
 * text, email, share, edit, delete or star that contact. onCreate reads the contact id from the
 * launching intent. loadContactData then queries the contacts provider and fills the string
 * fields, and only after that do the setup methods read those fields to fill or hide each row and
 * wire its buttons. The click listeners read the fields when clicked, not when wired. Editing sets
 * a shared AppState flag that onResume checks, recreating the activity so the whole load runs
 * again when the user comes back.
 */
package com.lw.win10dialer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lw.win10dialer.dialog.ContactDeleteDialog;
import com.lw.win10dialer.dialog.InfoDialog;
import com.lw.win10dialer.util.AppState;
import com.lw.win10dialer.util.DialerUtils;

import java.io.IOException;

public class ContactProfileActivity extends Activity {

	/**
	 * Read from the "contactID" extra; it stays 0 when the intent carries no extras, and the
	 * provider queries then run with "0" as the id.
	 */
	long contactId;
	Context context;
	/**
	 * Static reference to the most recently created profile screen, set in onCreate; nothing in
	 * this class resets it.
	 */
	public static Activity activeInstance;
	/**
	 * Every field starts as an empty string so the isEmpty checks work even when no row is found;
	 * Cursor.getString can still store null here, which is why the row setups test for null before
	 * isEmpty.
	 */
	String displayName="",mobile="",mobile2="",work="",work2="",home="",home2="",email="",photoUri="";
	String mainMobile="",mainMobile2="",rawContactId="";
	/**
	 * Each flag records that the first number of its type has been stored, so queryPhoneNumbers
	 * sends every later number of that type to the second slot.
	 */
	boolean hasHome=false,hasWork=false,hasMobile=false,hasMainMobile=false;
	/**
	 * Mirrors the STARRED column, 1 for a favourite and 0 otherwise; the star button flips it
	 * locally on each click.
	 */
	int starred=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactprofile);
		context = this;
		activeInstance = this;

		//set statusBar color of the app
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// the stored themeColor must be a valid colour such as "#RRGGBB". Every theme lookup
			// in this class also needs MainActivity.prefs to be non-null when it runs.
			getWindow().setStatusBarColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
		}

		//set bottombar color of the app
		LinearLayout layout = findViewById(R.id.bottombar_profilecontact);
		// The null check means a layout without the bottom bar does not crash here.
		if(layout!=null)
			layout.setBackgroundColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));

		Bundle data = getIntent().getExtras();
		if (data != null) {
			contactId = data.getLong("contactID");
		}

		// Loading must come first: every setup call below reads the fields that loadContactData
		// fills, and the star icon further down depends on starred.
		loadContactData();
		// These row setups do not depend on each other's order, since each touches only its own
		// views and reads the fields without changing them.
		setupNameAndMobileRow();
		setupMobile2Row();
		setupHomeRow();
		setupHome2Row();
		setupWorkRow();
		setupWork2Row();
		setupMainMobileRow();
		setupMainMobile2Row();
		setupEmailRow();

		ImageView backArrow =findViewById(R.id.cancel_profilecontact);
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setupDeleteButton();
		setupEditButton();

		// The icon is picked from the loaded starred value; setupFavouriteButton then changes icon
		// and flag together on later clicks.
		final ImageView star =findViewById(R.id.star_profilecontact);
		if(starred==1)
			star.setImageResource(R.drawable.favourite_selected);
		else
			star.setImageResource(R.drawable.favourite_unselected);

		setupFavouriteButton(star);
		setupShareButton();
	}

	//share button: to share contact details by using android share
	private void setupShareButton() {
		// Only the first mobile, home and work numbers go into the shared text; second numbers,
		// main numbers and the email are left out.
		ImageView share =findViewById(R.id.share_profilecontact);

		//click listener for share button.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// For displayName "Ann", mobile "555" and empty home and work, the shared text is
				// "Ann\nMobile:555\n".
				StringBuilder text = new StringBuilder();
				text.append(displayName+"\n");
				if(!mobile.isEmpty())
				{
					text.append("Mobile:"+mobile+"\n");
				}
				if(!home.isEmpty())
				{
					text.append("Home:"+home+"\n");
				}
				if(!work.isEmpty())
				{
					text.append("Work:"+work+"\n");
				}
				shareIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
				// createChooser wraps the intent so the user picks the target app; if no activity
				// can take it, an InfoDialog with the activityNotFoundShare message is shown
				// instead.
				try {
					context.startActivity(Intent.createChooser(shareIntent, "Share via"));
				}
				catch(ActivityNotFoundException e) {
					// The screen width in pixels is passed to the dialog, then its window is
					// stretched to full width, centred and shown without dimming what lies behind;
					// all three dialogs in this class use this same window setup.
					int width = context.getResources().getDisplayMetrics().widthPixels;
                    InfoDialog dialog = new InfoDialog(context, width, context.getResources().getString(R.string.activityNotFoundShare));
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);
                    dialog.show();
				}
			}
		});
	}

	//favorite button: to mark a contact as favorite or remove it from favorites
	private void setupFavouriteButton(final ImageView star) {
		
		// Favourites are added and removed through DialerUtils by display name, not by contactId.
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// starred flips in both branches even when displayName is null or empty, while the
				// icon changes only when a name exists; the flag alone decides which branch the
				// next click takes.
				if(starred==1)  //to  remove favorite
				{
					DialerUtils.removeFromFavorites(ContactProfileActivity.this, displayName);

					if(displayName!=null && !displayName.isEmpty())
					star.setImageResource(R.drawable.favourite_unselected);
					starred=0;
				}
				else  //to mark favorite
				{
					DialerUtils.addToFavorites(ContactProfileActivity.this, displayName);

					if(displayName!=null && !displayName.isEmpty())
					star.setImageResource(R.drawable.favourite_selected);
					starred=1;
				}
			}
		});

	}

	//Edit button: to edit contact details
	private void setupEditButton() {

		// Launches the system contact editor for this contact.
		ImageView edit =findViewById(R.id.edit_profilecontact);

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Both flags are set before the editor starts. refreshProfile makes onResume
                // rebuild this screen on return. contactsDirty is not read in this class.
                AppState.contactsDirty = true;
                AppState.refreshProfile = true;
                Intent intent = new Intent(Intent.ACTION_EDIT);
                Uri updateUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                intent.setData(updateUri);

                try
                {
                    // If no app handles ACTION_EDIT the flags stay set, so the next onResume still
                    // recreates the activity once.
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e){
                    int width = context.getResources().getDisplayMetrics().widthPixels;
                    InfoDialog dialog = new InfoDialog(ContactProfileActivity.this.context, width, ContactProfileActivity.this.context.getResources().getString(R.string.activityNotFoundEdit));
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.gravity = Gravity.CENTER;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);
                    dialog.show();
                }
			}
		});	
	}

	//Delete button: to delete a contact
	private void setupDeleteButton(){
		// Opens a confirmation dialog rather than deleting directly.
		ImageView delete =findViewById(R.id.delete_profilecontact);

		//click listener for delete button. shows delete dialog.
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int width = context.getResources().getDisplayMetrics().widthPixels;
				// The first number the profile has (mobile, else home, work or main) and the display
				// name are passed to the dialog.
				String number = !mobile.isEmpty() ? mobile : !home.isEmpty() ? home : !work.isEmpty() ? work : mainMobile;
				ContactDeleteDialog dialog = new ContactDeleteDialog(context, width, number, displayName);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams wlp = window.getAttributes();
				wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
				wlp.gravity = Gravity.CENTER;
				wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				window.setAttributes(wlp);
				dialog.show();
			}
		});	   
	}

	//to display email
	private void setupEmailRow() {

		// Shows the email row with a button that opens an email to the address, or hides the row
		// when there is no address.
		final TextView emailNo = findViewById(R.id.email_contactprofile);
		LinearLayout emailLayout= findViewById(R.id.emaillayout_contactprofile);
		// loadEmail keeps only the last email row, so a contact with several addresses shows just
		// one of them here.
		if(email!=null && !email.isEmpty())
		{
			TextView emailLabel = findViewById(R.id.emaillabel_contactprofile);
			emailLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
			emailNo.setText(email);

			ImageView emailBtn=findViewById(R.id.email_conatctprofile_icon);
			//click listener for email button.
			emailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The address is read from the field at click time.
					DialerUtils.sendEmail(ContactProfileActivity.this, email);				
				}
			});
		}
		else
		{
			emailLayout.setVisibility(View.GONE);
		}
	}

	//to display main number 2
	private void setupMainMobile2Row() {
		// The local TextView named mobile shadows the mobile field inside this method, so mobile
		// here means the view, not a number.
		final TextView mobile = findViewById(R.id.mainMobile_contactprofile2);
		LinearLayout mainMobileLayout= findViewById(R.id.mainNumlayout_contactprofile2);
		// mainMobile2 holds a later TYPE_MAIN number; with a single main number it stays empty and
		// the row is hidden.
		if(mainMobile2!=null && !mainMobile2.isEmpty())
		{
			TextView mobileLabel = findViewById(R.id.mainMoblabel_contactprofile2);
			mobileLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
			mobile.setText(mainMobile2);
			ImageView callBtn2=findViewById(R.id.main_call_mobile2);

			//click listener for call button.
			callBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.callNumber(ContactProfileActivity.this, mainMobile2);				
				}
			});

			ImageView smsBtn2=findViewById(R.id.main_sms_mobile2);
			//click listener for sms button.
			smsBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.sendSms(ContactProfileActivity.this, mainMobile2);				
				}
			});
		}
		else
		{
			mainMobileLayout.setVisibility(View.GONE);
		}

	}

	//to display main number
	private void setupMainMobileRow() {
		// As in setupMainMobile2Row, the local mobile is the TextView and hides the mobile field.
		final TextView mobile = findViewById(R.id.mainMobile_contactprofile);
		LinearLayout mainMobileLayout= findViewById(R.id.mainNumlayout_contactprofile);
		// mainMobile holds the first TYPE_MAIN number found by queryPhoneNumbers.
		if(mainMobile!=null && !mainMobile.isEmpty())
		{
			TextView mobileLabel = findViewById(R.id.mainMoblabel_contactprofile);
			mobileLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
			mobile.setText(mainMobile);
			ImageView callBtn=findViewById(R.id.main_call_mobile);

			//click listener for call button.
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.callNumber(ContactProfileActivity.this, mainMobile);				
				}
			});

			ImageView smsBtn=findViewById(R.id.main_sms_mobile);
			//click listener for sms button.
			smsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.sendSms(ContactProfileActivity.this, mainMobile);				
				}
			});
		}
		else
		{
			mainMobileLayout.setVisibility(View.GONE);
		}

	}

	//to display work 2
	private void setupWork2Row() {
		// Fills or hides the second work-number row.
		final TextView workNo = findViewById(R.id.work_contactprofile2);
		LinearLayout workLayout= findViewById(R.id.worklayout_contactprofile2);
		// work2 holds the last work number after the first, so with three work numbers the middle
		// one is never shown.
		if(work2!=null && !work2.isEmpty())
		{
			TextView workLabel = findViewById(R.id.worklabel_contactprofile2);
			workLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));			
			workNo.setText(work2);
			ImageView callBtn2=findViewById(R.id.call_work2);

			//click listener for call button.
			callBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.callNumber(ContactProfileActivity.this, work2);				
				}
			});

			ImageView smsBtn2=findViewById(R.id.sms_work2);
			//click listener for sms button.
			smsBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.sendSms(ContactProfileActivity.this, work2);				
				}
			});

		}
		else
		{
			workLayout.setVisibility(View.GONE);
		}
	}

	//to display work
	private void setupWorkRow() {

		// Fills or hides the first work-number row and wires its call and SMS buttons.
		final TextView workNo = findViewById(R.id.work_contactprofile);
		LinearLayout workLayout= findViewById(R.id.worklayout_contactprofile);
		if(work!=null && !work.isEmpty())
		{
			TextView workLabel = findViewById(R.id.worklabel_contactprofile);
			workLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));			
			workNo.setText(work);
			ImageView callBtn=findViewById(R.id.call_work);

			//click listener for call button.
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.callNumber(ContactProfileActivity.this, work);				
				}
			});

			ImageView smsBtn=findViewById(R.id.sms_work);
			//click listener for sms button.
			smsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.sendSms(ContactProfileActivity.this, work);				
				}
			});

		}
		else
		{
			workLayout.setVisibility(View.GONE);
		}
	}

	//to display home 2
	private void setupHome2Row() {
		// Fills or hides the second home-number row.
		final TextView homeNo = findViewById(R.id.home_contactprofile2);
		LinearLayout homeLayout= findViewById(R.id.homelayout_contactprofile2);
		// home2 is set only when the contact has at least two home numbers.
		if(home2!=null && !home2.isEmpty())
		{
			TextView homeLabel = findViewById(R.id.homelabel_contactprofile2);
			homeLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
			homeNo.setText(home2);
			ImageView callBtn2=findViewById(R.id.call_home2);

			//click listener for call button.
			callBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.callNumber(ContactProfileActivity.this, home2);				
				}
			});

			ImageView smsBtn2=findViewById(R.id.sms_home2);
			//click listener for sms button.
			smsBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.sendSms(ContactProfileActivity.this, home2);				
				}
			});
		}
		else
		{
			homeLayout.setVisibility(View.GONE);
		}
	}

	//to display home
	private void setupHomeRow() {
		// Fills or hides the first home-number row.
		final TextView homeNo = findViewById(R.id.home_contactprofile);
		LinearLayout homeLayout= findViewById(R.id.homelayout_contactprofile);
		if(home!=null && !home.isEmpty())
		{
			TextView homeLabel = findViewById(R.id.homelabel_contactprofile);
			homeLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
			homeNo.setText(home);
			ImageView callBtn=findViewById(R.id.call_home);

			//click listener for call button.
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.callNumber(ContactProfileActivity.this, home);				
				}
			});

			ImageView smsBtn=findViewById(R.id.sms_home);
			//click listener for sms button.
			smsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.sendSms(ContactProfileActivity.this, home);				
				}
			});
		}
		else
		{
			homeLayout.setVisibility(View.GONE);
		}
	}

	//to display mobile 2
	private void setupMobile2Row() {
		// Fills or hides the second mobile row.
		final TextView mobileNo2 = findViewById(R.id.mobile_contactprofile2);
		LinearLayout mobileLayout2= findViewById(R.id.mobilelayout_contactprofile2);
		// mobile2 is set only when at least two TYPE_MOBILE rows exist.
		if(mobile2!=null && !mobile2.isEmpty())
		{
			TextView mobileLabel2 = findViewById(R.id.mobilelabel_contactprofile2);
			mobileLabel2.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
			mobileNo2.setText(mobile2);
			ImageView callBtn=findViewById(R.id.call_mobile2);

			//click listener for call button.
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.callNumber(ContactProfileActivity.this, mobile2);				
				}
			});

			ImageView smsBtn=findViewById(R.id.sms_mobile2);
			//click listener for sms button.
			smsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.sendSms(ContactProfileActivity.this, mobile2);				
				}
			});
		}
		else
		{
			mobileLayout2.setVisibility(View.GONE);
		}
	}

	//to display contact name and mobile
	private void setupNameAndMobileRow() {

		// The header label and name are always set, even when displayName is empty; only the
		// mobile part below can be hidden.
		final TextView headerLabel = findViewById(R.id.headerlabel_contactprofile);
		headerLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
		TextView displayNameTxt = findViewById(R.id.name_contactprofile);
		displayNameTxt.setText(displayName);
		final TextView mobileNo = findViewById(R.id.mobile_contactprofile);
		LinearLayout mobileLayout= findViewById(R.id.mobilelayout_contactprofile);

		// When the contact has no mobile number the whole mobile layout is removed from view with
		// GONE, so it takes no space.
		if(mobile!=null && !mobile.isEmpty())
		{
			TextView mobileLabel = findViewById(R.id.mobilelabel_contactprofile);
			mobileLabel.setTextColor(Color.parseColor(MainActivity.prefs.getString("themeColor", AppState.defaultThemeColor)));
			mobileNo.setText(mobile);
			ImageView callBtn=findViewById(R.id.call_mobile);

			//click listener for call button.
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.callNumber(ContactProfileActivity.this, mobile);				
				}
			});

			ImageView smsBtn=findViewById(R.id.sms_mobile);
			//click listener for sms button.
			smsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialerUtils.sendSms(ContactProfileActivity.this, mobile);				
				}
			});
		}
		else
		{
			mobileLayout.setVisibility(View.GONE);
		}
	}

	//to load the contact data
	private void loadContactData() {

		// queryPhoneNumbers must run first: it builds the selection arguments from contactId,
		// which loadEmail reuses, and it sets photoUri, which loadPhoto reads.
		String[] selectionArgs = queryPhoneNumbers();
		loadEmail(selectionArgs);
		loadPhoto();
	}

	//to load contact photo
	private void loadPhoto() {
		// photoUri is null when the phone row has no thumbnail, and the image view then keeps
		// whatever image the layout gives it.
		Bitmap bitmap = null;
		try {
			if (photoUri != null) {
				// getBitmap decodes the thumbnail through the content resolver; an IOException is
				// only logged, leaving the image view unchanged.
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(photoUri));
				((ImageView) findViewById(R.id.userimage_contactprofile)).setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//to load contact email
	private void loadEmail(String[] selectionArgs) {
		// Fetches the contact's email rows and keeps one address.
		ContentResolver cr = getContentResolver();           
		// Email rows are filtered by CONTACT_ID with the same one-element argument array used for
		// the phone query.
		Cursor cur2 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI ,null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", selectionArgs, null);

		try {
			// Each row overwrites email, so the last address in cursor order is kept; with no rows
			// email keeps its earlier value.
			while (cur2 != null && cur2.moveToNext()) 
			{
				email=cur2.getString(cur2.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			}

		} catch (Exception e) {
			// Any exception is only logged, ending the loop early; values read so far stay set and
			// the cursor is still closed in finally.
			e.printStackTrace();
		} finally {
			if (cur2 != null) {
				cur2.close();
			}
		}
	}

	//to query the contact's phone numbers and details of the contact loaded
	private String[] queryPhoneNumbers() {
		// contactId becomes text because the "?" placeholder takes string arguments.
		String id = String.valueOf(contactId);
		String[] selectionArgs = new String[] { id };
		// Phone rows come back with every column (null projection) and no sort order, so which
		// number counts as the first of its type follows the provider's row order.
		Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "= ?", selectionArgs, null);

		try {
			if (cur != null && cur.getCount() != 0) {
				// Contact-wide values (name, photo, starred, raw contact id) are rewritten on
				// every row, so the last row's values win; rawContactId is not read in this class.
				while (cur.moveToNext()) {
					displayName=cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String num=cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					photoUri=cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
					// A contact with no phone rows keeps starred at 0.
					starred=cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
					rawContactId=cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
					// Only the four types below are kept; numbers of any other type, such as
					// TYPE_OTHER, are skipped and never shown.
					int  phoneType=cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					switch (phoneType) {
					// The first number of a type fills the primary slot and sets its flag; each
					// later one overwrites the second slot, so for mobiles X, Y and Z in row order
					// the screen shows X and Z.
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						if(!hasMobile)
						{
							mobile=num;
							hasMobile=true;
						}
						else
							mobile2=num;
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
						if(!hasHome)
						{
							home=num;
							hasHome=true;
						}
						else
							home2=num;
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
						if(!hasWork)
						{
							work=num;
							hasWork=true;
						}
						else
							work2=num;
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
						if(!hasMainMobile)
						{
							mainMobile=num;
							hasMainMobile=true;
						}
						else
							mainMobile2=num;
						break;

					}
				}
			}

		} catch (Exception e) {
			// A failure is only logged, so fields read before it stay set and the rows build from
			// partial data.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		// Returned so loadEmail can reuse the same id argument.
		return selectionArgs;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // The flag is cleared before recreate so the rebuilt activity's own onResume does not
	    // trigger another recreate in a loop.
	    if(AppState.refreshProfile){
	        AppState.refreshProfile = false;
	        recreate();
	    }
	}

}
