/*
 * Static helpers for an Android client: formatting epoch milliseconds in a named time zone,
 * checking form views and clearing their error marks, decoding, scaling and rotating bitmaps,
 * picking and opening files, and turning a login response into permission flags. The one
 * collection they share is WATCHED_FIELDS, through which checkFormValidity attaches a single
 * clearing watcher per field however often a form is checked. Some methods chain:
 * getBitmapFromFile uses calculateInSampleSize and rotateImage, parseLoggedInUserResponse passes
 * plain JSON to parseLoginResponse, and setPermissions reads the resulting Users object. Each
 * formatter that takes a zone name HTML-decodes it first, and several fall back to a dd-MMM-yyyy
 * pattern in the device zone when formatting fails.
 */
package com.welvador.eyeagile.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.guna.libmultispinner.MultiSelectionSpinner;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.FileBrowserActivity;
import com.welvador.eyeagile.common.activity.LoginActivity;
import com.welvador.eyeagile.common.bean.CustomerPlanModules;
import com.welvador.eyeagile.common.bean.ErrorMessageData;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Permissions;
import com.welvador.eyeagile.common.bean.Roles;
import com.welvador.eyeagile.common.bean.Users;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class Utils {

	/**
	 * Log tag for the field count that checkFormValidity writes at each level of its recursion.
	 */
	private static String TAG = Utils.class.getSimpleName();

	/**
	 * Holds the fields that already carry the error-clearing watcher added by checkFormValidity.
	 * Set.add returns false for a field already present, and that is how each field gets the
	 * watcher only once. The keys are weak, so a field whose screen is gone can be garbage
	 * collected without ever being removed here.
	 */
	private static final Set<EditText> WATCHED_FIELDS = Collections.newSetFromMap(new WeakHashMap<EditText, Boolean>());

	/**
	 * Request code selectFile uses for the system picker on KitKat and later; the result reaches
	 * the calling Activity's onActivityResult with this code.
	 */
	public static final int OPEN_REQUEST_CODE = 100;
	/**
	 * Request code selectFile uses for FileBrowserActivity on older platforms, so an
	 * onActivityResult handler must accept both codes to receive a picked file.
	 */
	public static final int REQUEST_CODE_PICK_FILE = 101;
	/**
	 * ACTUAL and SHOW differ only in the US & Canada entries, where SHOW escapes "&" as "&amp;"
	 * for HTML display.
	 */
	public static String TimeZoneJson = "[\n" +
			"\t\t{ACTUAL:\"(GMT -12:00) Eniwetok, Kwajalein\",SHOW:\"(GMT -12:00) Eniwetok, Kwajalein\"},\n" +
			"\t\t{ACTUAL:\"(GMT -11:00) Midway Island, Samoa\",SHOW:\"(GMT -11:00) Midway Island, Samoa\"},\n" +
			"\t\t{ACTUAL:\"(GMT -10:00) Hawaii\",SHOW:\"(GMT -10:00) Hawaii\"},\n" +
			"\t\t{ACTUAL:\"(GMT -9:00) Alaska\",SHOW:\"(GMT -9:00) Alaska\"},\n" +
			"\t\t{ACTUAL:\"(GMT -8:00) Pacific Time (US & Canada)\",SHOW:\"(GMT -8:00) Pacific Time (US &amp; Canada)\"},\n" +
			"\t\t{ACTUAL:\"(GMT -7:00) Mountain Time (US & Canada)\",SHOW:\"(GMT -7:00) Mountain Time (US &amp; Canada)\"},\n" +
			"\t\t{ACTUAL:\"(GMT -6:00) Central Time (US & Canada), Mexico City\",SHOW:\"(GMT -6:00) Central Time (US &amp; Canada), Mexico City\"},\n" +
			"\t\t{ACTUAL:\"(GMT -5:00) Eastern Time (US & Canada), Bogota, Lima\",SHOW:\"(GMT -5:00) Eastern Time (US &amp; Canada), Bogota, Lima\"},\n" +
			"\t\t{ACTUAL:\"(GMT -4:00) Atlantic Time (Canada), Caracas, La Paz\",SHOW:\"(GMT -4:00) Atlantic Time (Canada), Caracas, La Paz\"},\n" +
			"\t\t{ACTUAL:\"(GMT -3:30) Newfoundland\",SHOW:\"(GMT -3:30) Newfoundland\"},\n" +
			"\t\t{ACTUAL:\"(GMT -3:00) Brazil, Buenos Aires, Georgetown\",SHOW:\"(GMT -3:00) Brazil, Buenos Aires, Georgetown\"},\n" +
			"\t\t{ACTUAL:\"(GMT -2:00) Mid-Atlantic\",SHOW:\"(GMT -2:00) Mid-Atlantic\"},\n" +
			"\t\t{ACTUAL:\"(GMT -1:00 hour) Azores, Cape Verde Islands\",SHOW:\"(GMT -1:00 hour) Azores, Cape Verde Islands\"},\n" +
			"\t\t{ACTUAL:\"(GMT) Western Europe Time, London, Lisbon, Casablanca\",SHOW:\"(GMT) Western Europe Time, London, Lisbon, Casablanca\"},\n" +
			"\t\t{ACTUAL:\"(GMT +1:00 hour) Brussels, Copenhagen, Madrid, Paris\",SHOW:\"(GMT +1:00 hour) Brussels, Copenhagen, Madrid, Paris\"},\n" +
			"\t\t{ACTUAL:\"(GMT +2:00) Kaliningrad, South Africa\",SHOW:\"(GMT +2:00) Kaliningrad, South Africa\"},\n" +
			"\t\t{ACTUAL:\"(GMT +3:00) Baghdad, Riyadh, Moscow, St. Petersburg\",SHOW:\"(GMT +3:00) Baghdad, Riyadh, Moscow, St. Petersburg\"},\n" +
			"\t\t{ACTUAL:\"(GMT +3:30) Tehran\",SHOW:\"(GMT +3:30) Tehran\"},\n" +
			"\t\t{ACTUAL:\"(GMT +4:00) Abu Dhabi, Muscat, Baku, Tbilisi\",SHOW:\"(GMT +4:00) Abu Dhabi, Muscat, Baku, Tbilisi\"},\n" +
			"\t\t{ACTUAL:\"(GMT +4:30) Kabul\",SHOW:\"(GMT +4:30) Kabul\"},\n" +
			"\t\t{ACTUAL:\"(GMT +5:00) Ekaterinburg, Islamabad, Karachi, Tashkent\",SHOW:\"(GMT +5:00) Ekaterinburg, Islamabad, Karachi, Tashkent\"},\n" +
			"\t\t{ACTUAL:\"(GMT +5:30) Bombay, Calcutta, Madras, New Delhi\",SHOW:\"(GMT +5:30) Bombay, Calcutta, Madras, New Delhi\"},\n" +
			"\t\t{ACTUAL:\"(GMT +5:45) Kathmandu\",SHOW:\"(GMT +5:45) Kathmandu\"},\n" +
			"\t\t{ACTUAL:\"(GMT +6:00) Almaty, Dhaka, Colombo\",SHOW:\"(GMT +6:00) Almaty, Dhaka, Colombo\"},\n" +
			"\t\t{ACTUAL:\"(GMT +7:00) Bangkok, Hanoi, Jakarta\",SHOW:\"(GMT +7:00) Bangkok, Hanoi, Jakarta\"},\n" +
			"\t\t{ACTUAL:\"(GMT +8:00) Beijing, Perth, Singapore, Hong Kong\",SHOW:\"(GMT +8:00) Beijing, Perth, Singapore, Hong Kong\"},\n" +
			"\t\t{ACTUAL:\"(GMT +9:00) Tokyo, Seoul, Osaka, Sapporo, Yakutsk\",SHOW:\"(GMT +9:00) Tokyo, Seoul, Osaka, Sapporo, Yakutsk\"},\n" +
			"\t\t{ACTUAL:\"(GMT +9:30) Adelaide, Darwin\",SHOW:\"(GMT +9:30) Adelaide, Darwin\"},\n" +
			"\t\t{ACTUAL:\"(GMT +10:00) Eastern Australia, Guam, Vladivostok\",SHOW:\"(GMT +10:00) Eastern Australia, Guam, Vladivostok\"},\n" +
			"\t\t{ACTUAL:\"(GMT +11:00) Magadan, Solomon Islands, New Caledonia\",SHOW:\"(GMT +11:00) Magadan, Solomon Islands, New Caledonia\"},\n" +
			"\t\t{ACTUAL:\"(GMT +12:00) Auckland, Wellington, Fiji, Kamchatka\",SHOW:\"(GMT +12:00) Auckland, Wellington, Fiji, Kamchatka\"}\n" +
			"    ]";

    /**
     * Base64.DEFAULT matches encodeTobase64, so a string produced there decodes back here.
     * BitmapFactory returns null when the decoded bytes are not an image format it knows, and a
     * string that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

	/**
	 * Expects options filled by a bounds-only decode, as getBitmapFromFile provides. The result is
	 * the smaller of the two rounded ratios: a 1600x1200 image asked for 400x400 gives heightRatio
	 * round(3.0)=3 and widthRatio round(4.0)=4, so 3 is passed on to the decoder. When both
	 * requested sizes are 0, or the image already fits, the factor stays 1 and the bitmap is
	 * decoded at full size.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth == 0 && reqHeight == 0)
			return inSampleSize;

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Splits on single spaces, so runs of spaces produce empty pieces, which are skipped. Each
	 * word gets an upper-case first letter and lower-case rest: "  hELLO   wORLD " becomes "Hello
	 * World". Null or blank input returns "" rather than null, unlike toTitleCase.
	 */
	public static String capitalizeFirstLetterInString(String s) {
		if (s == null || s.trim().isEmpty()) {
			return "";
		}

		String[] listStrings = s.trim().split(" ");
		StringBuilder stringBuilder = new StringBuilder();
		for (String string : listStrings) {
			string = string.trim();
			if (string.length() > 1) {
				stringBuilder.append(" ").append(string.substring(0, 1).toUpperCase()).append(string.substring(1).toLowerCase());
			} else if (string.length() > 0) {
				stringBuilder.append(" ").append(string.substring(0, 1).toUpperCase());
			}
		}

		return stringBuilder.toString().trim();
	}

	/**
	 * Any code other than "es" or "fr" falls back to English. The choice becomes the JVM default
	 * Locale and is written into the configuration of the given context's resources, so strings
	 * loaded through those resources afterwards use it; text already set on views does not change.
	 */
	public static void changeLangauge(String langName, Context context) {
		Locale locale = null;
		if (langName.equals("es")) {
			locale = new Locale("es");
			Locale.setDefault(locale);
		} else if (langName.equals("fr")) {
			locale = new Locale("fr");
			Locale.setDefault(locale);
		} else {
			locale = new Locale("en");
			Locale.setDefault(locale);
		}
		Resources res = context.getResources();

		Configuration conf = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();

		// Before API 17 the locale can only be set through the public Configuration.locale field;
		// setLocale exists from API 17.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			conf.locale = locale;
		} else {
			conf.setLocale(locale);
		}
		// From API 24 the configuration carries a LocaleList, so the list is set both as the
		// process default and on the configuration before the resources are updated.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			res.updateConfiguration(conf, dm);
		} else {
			conf.setLocale(locale);
			LocaleList localeList = new LocaleList(locale);
			LocaleList.setDefault(localeList);
			conf.setLocales(localeList);
			context.getApplicationContext().createConfigurationContext(conf);
			res.updateConfiguration(conf, dm);
		}

	}

	/**
	 * Labels the switch YES or NO and colours the label from the app colour resources. It does not
	 * change the checked state, so callers pass the state they have just applied or read.
	 */
	public static void changeSwitchCheck(boolean checked, SwitchCompat sSwitchMulti, Context context) {
		if (checked) {
			sSwitchMulti.setText("YES");
			sSwitchMulti.setTextColor(ContextCompat.getColor(context, R.color.switchYesColor));
		} else {
			sSwitchMulti.setText("NO");
			sSwitchMulti.setTextColor(ContextCompat.getColor(context, R.color.switchNoColor));
		}
	}

	/**
	 * Compares calendar days only: both dates are moved to midnight in the device's default zone,
	 * so two instants a few hours apart on the same local day count as equal, while instants on
	 * either side of local midnight do not.
	 */
	public static boolean checkDatesEqual(Date currentDate, Date selectedDate) {
		boolean result = false;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(currentDate);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);
		c1.set(Calendar.MILLISECOND, 0);

		c2.setTime(selectedDate);
		c2.set(Calendar.HOUR_OF_DAY, 0);
		c2.set(Calendar.MINUTE, 0);
		c2.set(Calendar.SECOND, 0);
		c2.set(Calendar.MILLISECOND, 0);

		// The after and before tests cover the unequal cases; compareTo returning 0 is the only
		// way to reach true.
		if (c1.after(c2)) {
			// c2 is before c1
			result = false;
		} else if (c1.before(c2)) {
			// c2 is after c1
			result = false;
		} else if (c1.compareTo(c2) == 0) {
			// c2 is equal to c1
			result = true;
		}

		return result;
	}

	/**
	 * Walks the layout depth first and returns 1 if any required field is empty, otherwise the
	 * count passed in. Callers start with 0 and the value is threaded through every recursive
	 * call, so once any level sets it to 1 it stays 1. Empty fields are marked with an error as a
	 * side effect, and filled text fields have earlier errors cleared.
	 */
	public static int checkFormValidity(ViewGroup viewGroup, int count) {

		for (int i = 0; i < viewGroup.getChildCount(); i++) {

			// A LinearLayout or RelativeLayout whose tag contains "DISABLE" is skipped together
			// with all its children, which keeps whole sections out of validation.
			if (((viewGroup.getChildAt(i) instanceof LinearLayout && viewGroup.getChildAt(i).getTag() != null) || (viewGroup.getChildAt(i) instanceof RelativeLayout && viewGroup.getChildAt(i).getTag() != null)) && String.valueOf(viewGroup.getChildAt(i).getTag()).contains("DISABLE")) {
				continue;
			} else if (viewGroup.getChildAt(i) instanceof MaterialSpinner) {

				// In this else-if chain a MaterialSpinner is handled here and never reaches the
				// AppCompatSpinner branch below. Position 0 is treated as no selection.
				MaterialSpinner spinner = (MaterialSpinner) viewGroup.getChildAt(i);

				if (spinner.getTag() != null) {

					// The tag is cast to String, so a MaterialSpinner must carry a String tag or
					// none. Only tagged spinners request focus on error; untagged ones are marked
					// but leave focus where it is.
					if (!((String) spinner.getTag()).equals("DISABLE")) {
						if (spinner.getSelectedItemPosition() == 0) {
							spinner.setError("This field is required");
							spinner.requestFocus();
							count = 1;
						} else {
							spinner.setError(null);
						}
					}
				} else {
					if (spinner.getSelectedItemPosition() == 0) {
						spinner.setError("This field is required");
						count = 1;
					} else {
						spinner.setError(null);
					}
				}
			} else if (viewGroup.getChildAt(i) instanceof AppCompatSpinner && viewGroup.getChildAt(i).getTag() != null && viewGroup.getChildAt(i).getVisibility() != View.GONE && viewGroup.getChildAt(i).getVisibility() != View.INVISIBLE && viewGroup.getChildAt(i).isEnabled()) {

				// Only tagged, visible and enabled AppCompatSpinners reach this branch. An empty
				// selection turns the background red and shows the error label; this branch has no
				// else that restores them.
				AppCompatSpinner spinner = (AppCompatSpinner) viewGroup.getChildAt(i);

				if (spinner.getSelectedItemPosition() == 0) {
					spinner.setBackgroundResource(R.drawable.spinner_icon_red);
					// The spinner's tag holds the id of its error label
					android.widget.TextView textView = ((android.widget.TextView) viewGroup.findViewById((Integer) viewGroup.getChildAt(i).getTag()));
					// The id must name a TextView inside this group, since findViewById searches
					// only this group and its descendants.
					textView.requestFocus();
					textView.setVisibility(View.VISIBLE);
					count = 1;
				}
			} else if (viewGroup.getChildAt(i) instanceof EditText) {

				if (viewGroup.getChildAt(i) instanceof LinearLayout) {
					continue;
				}

				// Hidden, invisible or disabled fields are not validated and keep whatever error
				// they already show.
				if (viewGroup.getChildAt(i).getVisibility() == View.GONE || viewGroup.getChildAt(i).getVisibility() == View.INVISIBLE || !viewGroup.getChildAt(i).isEnabled()) {
					continue;
				}

				EditText editText = ((EditText) viewGroup.getChildAt(i));

				if ((Object) editText instanceof MaterialSpinner
						|| (Object) editText instanceof MultiSelectionSpinner) {
					continue;
				}

				// Text fields are validated only when this group's own parent is a
				// TextInputLayout. A field gets its clearing TextWatcher only once, however often
				// the form is validated.
				if (viewGroup.getParent() instanceof TextInputLayout) {

					final TextInputLayout inputLayout = (TextInputLayout) viewGroup.getParent();
					String text = editText.getText().toString();
					String tag = "";

					// On the first visit only, a watcher is attached that clears the layout's
					// error on any edit, including the programmatic setText("") below.
					if (WATCHED_FIELDS.add(editText)) editText.addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						public void afterTextChanged(Editable s) {
							inputLayout.setError(null);
						}
					});

					if (editText.getTag() != null) {
						tag = editText.getTag().toString();
					}


					// "--" is the placeholder checkNull returns for missing values, so a field
					// pre-filled from it counts as empty. A tag of "DISABLE" in any case exempts
					// the field.
					if ((TextUtils.isEmpty(text.trim()) || "--".equalsIgnoreCase(text.trim())) && !"DISABLE".equalsIgnoreCase(tag) && editText.getVisibility() != View.GONE) {

						if (viewGroup.getParent() instanceof TextInputLayout) {
							if (((TextInputLayout) viewGroup.getParent()).getVisibility() == View.VISIBLE) {
								// The text is cleared before the error is set: clearing fires the
								// watcher, which removes the layout error, so this order leaves
								// the new error showing.
								editText.setText("");
								final TextInputLayout InputLayout = (TextInputLayout) viewGroup.getParent();
								InputLayout.setFocusable(true);
								InputLayout.setError("This field is required");

								// Focus moves here only while count is still 0, so the first empty
								// text field in the walk takes it and later ones are only marked.
								if (count == 0) {
									InputLayout.requestFocus();
									count = 1;
								}
							}
						} else {
							editText.setFocusable(true);
							editText.setError("This field is required");
							if (count == 0) {
								editText.requestFocus();
								count = 1;
							}
						}
					} else {
						inputLayout.setError(null);

						editText.setError(null);
					}
				}
			} else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				count = Utils.checkFormValidity((ViewGroup) viewGroup.getChildAt(i), count);
			}
		}

		// Logged at every level of the recursion, so one validation writes one line per nested
		// group it visits.
		Logger.e(TAG, "COUNT " + count);

		return count;
	}

	/**
	 * Stored rich text, entity-decoded, for an editing WebView that runs script: scripts, event
	 * handlers and javascript: links are removed, the markup and its styles stay.
	 */
	public static String editableHtml(String stored) {
		// Entities are decoded before cleaning, so markup stored as "&lt;b&gt;" becomes a real tag
		// that the whitelist then filters, rather than passing through as text. Pretty-printing is
		// off so the cleaned markup is not re-indented.
		return Jsoup.clean(StringEscapeUtils.unescapeHtml4(stored), "", Whitelist.relaxed().addAttributes(":all", "style"),
				new Document.OutputSettings().prettyPrint(false));
	}

	/**
	 * Null, "", or "null" in any case become the "--" placeholder. Anything else goes through
	 * Html.fromHtml, so tags are dropped and entities decoded: "a &amp; b" becomes "a & b".
	 */
	public static String checkNull(String value) {
		if (value != null && !value.equalsIgnoreCase("null") && !value.equalsIgnoreCase("")) {

			return Html.fromHtml(value).toString();
		}

		return "--";
	}

	/**
	 * Same tests and decoding as checkNull, but a missing value becomes "" instead of the dash.
	 */
	public static String checkNullWithoutDash(String value) {
		if (value != null && !value.equalsIgnoreCase("null") && !value.equalsIgnoreCase("")) {

			return Html.fromHtml(value).toString();
		}

		return "";
	}

	/**
	 * Maps the spinner prompt "-Please Select-" (any case), null and "null" to "", so an
	 * unselected spinner reads as an empty value; any other string is returned unchanged.
	 */
	public static String checkSpinnerValue(String value) {
		if ("-Please Select-".equalsIgnoreCase(value) || value == null || "null".equalsIgnoreCase(value)) {
			value = "";
		}

		return value;
	}

	/**
	 * Any parse failure gives 0.0, including null, for which Double.parseDouble throws
	 * NullPointerException. "12.5" gives 12.5 and "abc" gives 0.0, so a real zero and bad input
	 * look the same to the caller.
	 */
	public static double checkToNullDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception exception) {
			return 0d;
		}
	}

	/**
	 * Accepts a name whose extension appears in the list below, after HTML-decoding the name. The
	 * match is case-sensitive, so "scan.PDF" is rejected. Any exception is printed and yields
	 * false.
	 */
	public static boolean checkValidFile(String filePathName) {
		try {
			filePathName = Html.fromHtml(filePathName).toString();

			// The extension is everything after the last dot: "report.v2.docx" gives "docx". With
			// no dot lastIndexOf returns -1, the substring starts at 0, and the whole name is
			// compared, so "pdf" alone passes.
			String ext = filePathName.substring(filePathName.lastIndexOf(".") + 1, filePathName.length());

			if (ext.equals("apk")) {
				return true;
			}

			if (ext.equals("csv")) {
				return true;
			}

			if (ext.equals("txt")) {
				return true;
			}

			if (ext.equals("rtf")) {
				return true;
			}

			if (ext.equals("doc")) {
				return true;
			}

			if (ext.equals("odt")) {
				return true;
			}

			if (ext.equals("docx")) {
				return true;
			}

			if (ext.equals("xls")) {
				return true;
			}

			if (ext.equals("xlsx")) {
				return true;
			}

			if (ext.equals("ppt")) {
				return true;
			}

			if (ext.equals("pptx")) {
				return true;
			}

			if (ext.equals("pps")) {
				return true;
			}

			if (ext.equals("ppsx")) {
				return true;
			}

			if (ext.equals("pptm")) {
				return true;
			}

			if (ext.equals("odp")) {
				return true;
			}

			if (ext.equals("emf")) {
				return true;
			}

			if (ext.equals("pdf")) {
				return true;
			}

			if (ext.equals("key")) {
				return true;
			}

			if (ext.equals("numbers")) {
				return true;
			}

			if (ext.equals("htm")) {
				return true;
			}
			if (ext.equals("html")) {
				return true;
			}
			if (ext.equals("gif")) {
				return true;
			}

			if (ext.equals("png")) {
				return true;
			}

			if (ext.equals("jpg")) {
				return true;
			}

			if (ext.equals("jpeg")) {
				return true;
			}

			if (ext.equals("tif")) {
				return true;
			}

			if (ext.equals("tiff")) {
				return true;
			}

			if (ext.equals("ai")) {
				return true;
			}

			if (ext.equals("psd")) {
				return true;
			}

			if (ext.equals("bmp")) {
				return true;
			}

			if (ext.equals("wmf")) {
				return true;
			}

			if (ext.equals("mp3")) {
				return true;
			}

			if (ext.equals("aiff")) {
				return true;
			}

			if (ext.equals("m4a")) {
				return true;
			}

			if (ext.equals("wav")) {
				return true;
			}

			if (ext.equals("acc")) {
				return true;
			}

			if (ext.equals("mpg")) {
				return true;
			}

			if (ext.equals("mov")) {
				return true;
			}

			if (ext.equals("mp4")) {
				return true;
			}

			if (ext.equals("m4v")) {
				return true;
			}

			if (ext.equals("avi")) {
				return true;
			}

			if (ext.equals("mkv")) {
				return true;
			}

			if (ext.equals("3gp")) {
				return true;
			}

			if (ext.equals("exe")) {
				return true;
			}

			if (ext.equals("rar")) {
				return true;
			}

			if (ext.equals("zip")) {
				return true;
			}

			if (ext.equals("gz")) {
				return true;
			}

			if (ext.equals("tz")) {
				return true;
			}

			if (ext.equals("zz")) {
				return true;
			}

			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Picks JPEG quality from the source size that available() reports: under 400 KB gives 60, up
	 * to 3 MB gives 40, up to 5 MB gives 30, up to 10 MB gives 20. A size in no band, above 10 MB
	 * or exactly 400 KB, writes nothing, yet the stream is still closed and the bitmap recycled.
	 * The output stream and bitmap are used up by this call; the input stream is left open.
	 */
	public static void compressImage(InputStream inputStream, Bitmap bitmap, FileOutputStream fileOutputStream) {
		try {
			double bytes = inputStream.available();

			if (bytes > 400 * 1024 && bytes <= 3 * 1024 * 1024) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fileOutputStream);
			} else if (bytes > 3 * 1024 * 1024 && bytes <= 5 * 1024 * 1024) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fileOutputStream);
			} else if (bytes > 5 * 1024 * 1024 && bytes <= 10 * 1024 * 1024) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fileOutputStream);
			} else if (bytes < 400 * 1024) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
			}

			// Closing and recycling happen only when the earlier steps complete; an IOException
			// skips the rest and is printed.
			fileOutputStream.close();
			bitmap.recycle();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
	}


	/**
	 * Builds a non-cancelable Yes/No dialog, so back presses and outside taps do nothing and only
	 * a button closes it. The filePath object is handed unchanged to the listener method for the
	 * pressed button after the dialog is dismissed; the listener must not be null.
	 */
	public static void confirmationDialog(String message, final Context activity, final DialogActionListener dialogActionListener, final Object filePath) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

						dialogActionListener.onDialogAcceptListener(filePath);
					}
				})
				.setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

						dialogActionListener.onDialogCancelListener(filePath);
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Formats in the zone named by TimeZoneName. TimeZone.getTimeZone returns GMT for an ID it
	 * does not recognise, so a display label like those in TimeZoneJson formats as GMT. An invalid
	 * pattern throws inside the try, and the date then comes out as dd-MMM-yyyy in the device
	 * zone.
	 */
	public static String convertLongToStringDate(Long finalValue, String alertFormat, String TimeZoneName) {
		String result = null;
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(alertFormat);
			// The zone name is HTML-decoded first, since stored names may carry entities such as
			// "&amp;".
			sdf.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			// format accepts the boxed Long as a Number and treats it as epoch milliseconds.
			result = sdf.format(finalValue);
		} catch (Exception e) {
			e.printStackTrace();
			sdf = new SimpleDateFormat("dd-MMM-yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			result = sdf.format(finalValue);
		}

		return result;
	}

	/**
	 * Appends a 24-hour " HH:mm" to the caller's pattern, so "dd-MM-yyyy" becomes "dd-MM-yyyy
	 * HH:mm". Unlike convertLongToStringDate, a failure returns "" instead of a fallback date.
	 */
	public static String convertMilliToDateForAdapter(long totalTime, String alertFormat, String TimeZoneName) {
		String result = "";
		try {
			// Clearing the calendar and then setting the millis gives the same instant as new
			// Date(totalTime); only the formatter's zone decides the wall time shown.
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTimeInMillis(totalTime);
			SimpleDateFormat sdf = new SimpleDateFormat(alertFormat + " HH:mm");
			sdf.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			result = sdf.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Same as convertMilliToDateForAdapter but with " | HH:mm" between date and time. "|" is not a
	 * pattern letter, so it prints as itself.
	 */
	public static String convertMilliToDateForAdapterForActivity(long totalTime, String alertFormat, String TimeZoneName) {
		String result = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTimeInMillis(totalTime);
			SimpleDateFormat sdf = new SimpleDateFormat(alertFormat + " | HH:mm");
			sdf.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			result = sdf.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Copies in 1 KB chunks until read reports end of stream. The nested finally closes the input
	 * even when opening or writing the output fails, and still closes the output if closing the
	 * input throws. An existing dst is overwritten.
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			try {
				in.close();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * Describes the age of a timestamp with only its largest unit: years, months, weeks, days,
	 * hours, then minutes. Months are 30-day blocks and years are 12 of those, so 360 days already
	 * reads "1 year ago". Under a minute, or a time in the future, reads "1 min ago".
	 */
	public static String displayQuoteTime(long milliseconds) {

		long millis = new Date().getTime() - milliseconds;

		String time = "";

		long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
		// Worked example: 90 minutes ago gives seconds 5400, dayCount 0, hourCount 1 and minCount
		// 90 - 60 = 30; the hour branch wins, so the text is "1 hour ago" and the 30 minutes are
		// dropped.
		int dayCount = (int) TimeUnit.SECONDS.toDays(seconds);
		long hourCount = TimeUnit.SECONDS.toHours(seconds) - TimeUnit.DAYS.toHours(dayCount);
		int monthCount = dayCount / 30;
		int yearCount = monthCount / 12;
		// 10 days gives weeks 1 and monthCount 0, hence "1 week ago"; 45 days gives monthCount 1
		// and "1 month ago".
		int weeks = dayCount / 7;
		long minCount = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.DAYS.toMinutes(dayCount) - TimeUnit.HOURS.toMinutes(hourCount);
		long secCount = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.DAYS.toSeconds(dayCount) - TimeUnit.HOURS.toSeconds(hourCount) - TimeUnit.MINUTES.toSeconds(minCount);

		if (yearCount > 0) {
			if (TextUtils.isEmpty(time)) {
				if (yearCount == 1) {
					time = yearCount + " year";
				} else {
					time = yearCount + " years";
				}
			} else {
				time = " " + yearCount + " years";
			}
		} else if (monthCount > 0) {
			if (TextUtils.isEmpty(time)) {
				if (monthCount == 1) {
					time = monthCount + " month";
				} else {
					time = monthCount + " months";
				}
			} else {
				time = " " + monthCount + " months";
			}
		} else if (weeks > 0) {
			if (TextUtils.isEmpty(time)) {
				if (weeks == 1) {
					time = weeks + " week";
				} else {
					time = weeks + " weeks";
				}
			} else {
				time = " " + weeks + " weeks";
			}
		} else if (dayCount > 0) {
			if (dayCount == 1) {
				time = dayCount + " day";
			} else {
				time = dayCount + " days";
			}
		} else if (hourCount > 0) {
			if (TextUtils.isEmpty(time)) {
				if (hourCount == 1) {
					time = hourCount + " hour";
				} else {
					time = hourCount + " hours";
				}
			} else {
				time = " " + hourCount + " hours";
			}
		} else if (minCount > 0) {
			if (TextUtils.isEmpty(time)) {
				if (minCount == 1) {
					time = minCount + " min";
				} else {
					time = minCount + " mins";
				}
			} else {
				time = " " + minCount + " mins";
			}
		} else {
			if (TextUtils.isEmpty(time)) {
				time = "1 min";
			}
		}

		return time + " ago";
	}

	/**
	 * Clears the error on both the field and its layout once the field holds non-blank text;
	 * typing only spaces leaves the error showing. Each call adds another watcher to the field.
	 */
	public static void editTextValidationListener(final EditText selectedText, final TextInputLayout textInputLayout) {
		selectedText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {
				if (!selectedText.getText().toString().trim().equals("")) {
					selectedText.setError(null);
					textInputLayout.setError(null);
				}
			}
		});
	}

	/**
	 * Recurses into every child ViewGroup before the type checks, so the later branches apply to
	 * views that are not containers. ImageViews are hidden rather than disabled, and a
	 * SwitchCompat only loses clickability, so it still looks enabled.
	 */
	public static void enableAllView(ViewGroup layout, boolean enable) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				enableAllView((ViewGroup) child, enable);
			} else if (child instanceof EditText) {
				EditText editText = (EditText) child;
				editText.setEnabled(enable);
				editText.setClickable(enable);
			} else if (child instanceof AppCompatCheckedTextView) {
				AppCompatCheckedTextView appCompatCheckedTextView = (AppCompatCheckedTextView) child;
				appCompatCheckedTextView.setEnabled(enable);
				appCompatCheckedTextView.setClickable(enable);
			} else if (child instanceof ImageView) {
				ImageView imageView = (ImageView) child;
				imageView.setVisibility(enable ? View.VISIBLE : View.GONE);
			} else if (child instanceof AppCompatCheckBox) {
				AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) child;
				appCompatCheckBox.setEnabled(enable);
				appCompatCheckBox.setClickable(enable);
			} else if (child instanceof AppCompatRadioButton) {
				AppCompatRadioButton appCompatRadioButton = (AppCompatRadioButton) child;
				appCompatRadioButton.setEnabled(enable);
				appCompatRadioButton.setClickable(enable);
			} else if (child instanceof AppCompatTextView) {
				AppCompatTextView appCompatTextView = (AppCompatTextView) child;
				appCompatTextView.setEnabled(enable);
				appCompatTextView.setClickable(enable);
			} else if (child instanceof SwitchCompat) {
				SwitchCompat switchCompat = (SwitchCompat) child;
				switchCompat.setClickable(enable);
			} else if (child instanceof AppCompatSpinner) {
				AppCompatSpinner spinner = (AppCompatSpinner) child;
				spinner.setEnabled(enable);
				spinner.setClickable(enable);
			} else if (child instanceof RecyclerView) {
				RecyclerView recyclerView = (RecyclerView) child;
				recyclerView.setEnabled(enable);
				recyclerView.setClickable(enable);
			}
		}
	}

	/**
	 * PNG is lossless, so the quality value 90 has no effect. Base64.DEFAULT inserts line breaks,
	 * which base64ToBitmap's DEFAULT decoding accepts.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 90, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Inserts a space wherever a lowercase letter is directly followed by an uppercase one, using
	 * Unicode letter classes: "dueDateTime" becomes "due Date Time", while "HTMLParser" has no
	 * such pair and comes back unchanged. Null input throws NullPointerException.
	 */
	public static String formatCapitalStirng(String longString) {
		// aB matches the second "A" because it follows a lowercase letter
		String spacedCamelCase = longString.replaceAll("(\\p{Ll})(\\p{Lu})", "$1 $2");
		return spacedCamelCase;
	}

	/**
	 * Returns "Today" or "Yesterday" when the time falls on the current or previous day, otherwise
	 * the time in the caller's pattern. The format-then-parse round trip through the same zone
	 * drops seconds; the day test uses calendars in the device's default zone, while the pattern
	 * output uses the named zone. Every failure is caught and printed, giving dd-MMM-yyyy in the
	 * device zone, so the declared ParseException is never thrown.
	 */
	public static String formatToYesterdayOrToday(long theTime, String alertFormat, String TimeZoneName) throws ParseException {

		String result = null;

		try {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTimeInMillis(theTime);
			SimpleDateFormat sdf = new SimpleDateFormat("EEE hh:mma MMM d, yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			String dateTimeString = sdf.format(calendar.getTime());

			sdf = new SimpleDateFormat("EEE hh:mma MMM d, yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			Date date;

			date = sdf.parse(dateTimeString);
			Calendar messageTime = Calendar.getInstance();
			messageTime.setTime(date);
			Calendar now = Calendar.getInstance();
			// This is the current moment, not midnight; that does not matter because only YEAR and
			// DAY_OF_YEAR are compared.
			final Calendar startOfToday = now;

			final Calendar startOfYesterday = (Calendar) startOfToday.clone();
			// Subtracting a day through Calendar crosses month and year boundaries, and because
			// YEAR is compared too, the last day of one year still matches as yesterday on the
			// first day of the next.
			startOfYesterday.add(Calendar.DATE, -1);
			sdf = new SimpleDateFormat("hh:mma");
			sdf.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));

			if (messageTime.get(Calendar.YEAR) == startOfToday.get(Calendar.YEAR) && messageTime.get(Calendar.DAY_OF_YEAR) == startOfToday.get(Calendar.DAY_OF_YEAR)) {
				result = "Today";
			} else if (messageTime.get(Calendar.YEAR) == startOfYesterday.get(Calendar.YEAR) && messageTime.get(Calendar.DAY_OF_YEAR) == startOfYesterday.get(Calendar.DAY_OF_YEAR)) {
				result = "Yesterday";
			} else {
				sdf = new SimpleDateFormat(alertFormat);
				sdf.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
				result = sdf.format(messageTime.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			result = sdf.format(theTime);
		}

		return result;
	}

	/**
	 * The week number depends on the default locale's first day of the week and minimal days in
	 * the first week, so the same date can give different values on different devices.
	 */
	public static int geWeekByDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
		return weekOfMonth;
	}

	/**
	 * Reads "HH:mm" and writes "hh:mm a": "14:30" gives "02:30 PM", with the AM/PM marker in the
	 * default locale's language. Unparseable input is printed and returns null.
	 */
	public static String get12HourTime(String twentyFourHourTime) {
		String result = null;
		try {
			String _24HourTime = twentyFourHourTime;

			SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
			SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");

			result = _12HourSDF.format(_24HourSDF.parse(_24HourTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, only fills in the image size,
	 * which calculateInSampleSize turns into a sample factor for a 400x400 target; the second
	 * decodes the scaled bitmap. EXIF orientation is then applied by 90-degree clockwise turns:
	 * one for ROTATE_90, two for 180, three for 270. Flip orientations are left as decoded, and an
	 * unreadable EXIF block counts as normal.
	 */
	public static Bitmap getBitmapFromFile(String fileName) {
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(fileName, bmOptions);
		bmOptions.inSampleSize = calculateInSampleSize(bmOptions, 400, 400);

		// Must be reset, or the second decode would again read only the bounds and return no
		// bitmap.
		bmOptions.inJustDecodeBounds = false;

		// Decode the bitmap with inSampleSize set
		Bitmap mBitmap = BitmapFactory.decodeFile(fileName, bmOptions);

		ExifInterface exif = null;

		try {
			exif = new ExifInterface(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				mBitmap = rotateImage(mBitmap);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				// Each rotateImage call allocates a new bitmap, so 180 and 270 create intermediate
				// copies along the way.
				mBitmap = rotateImage(rotateImage(mBitmap));
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				mBitmap = rotateImage(rotateImage(rotateImage(mBitmap)));
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				break;
		}

		return mBitmap;
	}

	/**
	 * Colours every non-overlapping occurrence of colorString red in the TextView and returns the
	 * plain text without spans. With colorString "ab" and fullString "abcab" the spans cover 0-2
	 * and 3-5; in "aaa" the search for "aa" resumes after the first match, so only 0-2 is
	 * coloured.
	 */
	public static String getColoredString(String colorString, String fullString, TextView textview) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString redSpannable = new SpannableString(colorString);
		redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0, colorString.length(), 0);
		builder.append(redSpannable);

		String fullContent = fullString.replace(colorString, builder.toString());

		builder.clear();
		builder.append(fullContent);
		// The length guard matters: indexOf("") matches at every index and start would never
		// advance, so an empty colorString would loop forever.
		int start = colorString.length() > 0 ? fullContent.indexOf(colorString) : -1;
		while (start >= 0) {
			builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + colorString.length(), 0);
			start = fullContent.indexOf(colorString, start + colorString.length());
		}

		textview.setText(builder, TextView.BufferType.SPANNABLE);


		return builder.toString();
	}

	/**
	 * Queries only the "_data" column and returns the first row's value, or null when the provider
	 * returns no cursor or no rows. getColumnIndexOrThrow throws IllegalArgumentException if the
	 * column is absent; the cursor is closed on every path.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {
				column
		};

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

			if (cursor == null)
				return null;

			if (!cursor.moveToFirst()) {
				return null;
			}

			int column_index = cursor.getColumnIndexOrThrow(column);
			String value = cursor.getString(column_index);
			return value;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Maps a stored format key to a SimpleDateFormat pattern; null and any key not listed give
	 * "yyyy-MM-dd". Keys match case-sensitively, so "ddMMyyyy_dash" is recognised and
	 * "ddmmyyyy_dash" falls to the default.
	 */
	public static String getDateFormatAccordingToWeb(String savedDateFormat) {
		String dateFormat = "yyyy-MM-dd";

		if (savedDateFormat == null) {
			return dateFormat;
		}

		if (savedDateFormat.equals("mmddyy_slash")) // dd/MM/yy
		{
			dateFormat = "dd/MM/yy";
		} else if (savedDateFormat.equals("mmddyyyy_slash")) // MM/dd/yyyy
		{
			dateFormat = "MM/dd/yyyy";
		} else if (savedDateFormat.equals("yymmdd_slash")) // yyyy/MM/dd
		{
			dateFormat = "yyyy/MM/dd";
		} else if (savedDateFormat.equals("yyyymmdd_dash")) // yyyy-MM-dd
		{
			dateFormat = "yyyy-MM-dd";
		} else if (savedDateFormat.equals("ddmmyy_dash")) // dd-MM-yy
		{
			dateFormat = "dd-MM-yy";
		} else if (savedDateFormat.equals("ddMMyyyy_dash")) // dd-MM-yyyy
		{
			dateFormat = "dd-MM-yyyy";
		} else if (savedDateFormat.equals("ddmmmyyyy_dash")) // dd-MMM-yyyy
		{
			dateFormat = "dd-MMM-yyyy";
		} else if (savedDateFormat.equals("ddmmmyy_dash")) // dd-MMM-yy
		{
			dateFormat = "dd-MMM-yy";
		}

		return dateFormat;
	}

	/**
	 * Parses in the device's default zone and locale. A parse failure returns 0, the same value as
	 * the epoch instant itself, so callers cannot tell the two apart.
	 */
	public static long getDateInMiliseconds(String formattedDate, String dateFormat) {
		long epoch = 0;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			Date date = null;
			date = sdf.parse(formattedDate);
			if (date != null) {
				epoch = date.getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return epoch;
	}

	/**
	 * Input must be dd-MM-yyyy; the date is re-rendered in the given pattern. getFormattedDate
	 * does the reverse, so the pair converts between the app's dd-MM-yyyy form and a display
	 * pattern. Failures give "".
	 */
	public static String getDateInString(String formattedDate, String format) {
		String labelDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date date = sdf.parse(formattedDate);
			sdf = new SimpleDateFormat(format);

			labelDate = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return labelDate;
	}


	/**
	 * Tries the telephony device ID and falls back to Settings.Secure.ANDROID_ID when there is no
	 * TelephonyManager or the ID is null or empty. getDeviceId needs the READ_PHONE_STATE
	 * permission; without it the SecurityException is not caught here.
	 */
	public static String getDeviceIMEI(Context context) {
		String deviceUniqueIdentifier = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != tm) {
			deviceUniqueIdentifier = tm.getDeviceId();
		}
		if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
			deviceUniqueIdentifier = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return deviceUniqueIdentifier;
	}

	/**
	 * 480 is returned only if reading the display metrics throws; otherwise it is the current
	 * width in pixels, which changes with rotation.
	 */
	public static int getDeviceWidth(Context context) {
		int width = 480;

		try {
			width = context.getResources().getDisplayMetrics().widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return width;
	}

	/**
	 * Deserialises the body into ErrorMessageData with Gson and returns its message. The result is
	 * null when the body is null, when parsing or reading throws, or when the message text
	 * contains "null" anywhere.
	 */
	public static String getErrorMsg(int code, String result) {
		String errorMsg = null;
		try {
			if (result == null) {
				return null;
			}

			Gson gson = new Gson();
			ErrorMessageData data = gson.fromJson(result, ErrorMessageData.class);
			if (data != null) {
				errorMsg = data.getErrorMsg();

				if (errorMsg.contains("null") || errorMsg == null) {
					errorMsg = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorMsg;
	}

	/**
	 * Returns the text after the last "/", or the whole string when it has none:
	 * "docs/2/report.pdf" gives "report.pdf", and a trailing slash gives "".
	 */
	public static String getFileNameFromDownloadPath(String path) {

		path = path.substring(path.lastIndexOf("/") + 1);

		return path;
	}

	/**
	 * Parses with the given pattern and re-renders as dd-MM-yyyy, the form getDateInString
	 * expects. Failures give "".
	 */
	public static String getFormattedDate(String formattedDate, String format) {
		String labelDate = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date date = sdf.parse(formattedDate);
			sdf = new SimpleDateFormat("dd-MM-yyyy");

			labelDate = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return labelDate;
	}

	/**
	 * Returns the last position whose item equals myString, or 0 when none does; 0 is also the
	 * position checkFormValidity treats as no selection.
	 */
	public static int getIndex(MaterialSpinner spinner, String myString) {
		int index = 0;
		try {
			for (int i = 0; i < spinner.getCount(); i++) {
				if (spinner.getItemAtPosition(i).equals(myString)) {
					index = i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return index;
	}


	/**
	 * Midnight of the given day in the default zone, as epoch milliseconds; checkDatesEqual
	 * truncates the same way.
	 */
	public static long getStartOfDay(Date date) {
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTime(date);

		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTimeInMillis();
	}

	/**
	 * Shortens text for display: on tablets, per the isTab boolean resource, text over 25
	 * characters becomes its first 24 plus "...", and on phones text over 11 becomes its first 10
	 * plus "...". A 12-character label on a phone therefore shows 13 characters. Null gives "".
	 */
	public static String getStatusString(Context context, String str) {

		if (str != null) {

			boolean driveRes = context.getResources().getBoolean(R.bool.isTab);
			if (driveRes == true) {

				if (str.length() > 25) {
					str = str.substring(0, 24) + "...";

				}
			} else {
				if (str.length() > 11) {
					str = str.substring(0, 10) + "...";

				}
			}
		} else {
			str = "";
		}

		return str;

	}

	/**
	 * Parses "dd-MMM-yy" with month abbreviations in the default locale; the two-digit year is
	 * placed within 80 years before and 20 after the present. Failure is printed and returns null.
	 */
	public static Date getStringToDate(String date) {

		Date start = null;
		DateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
		Date startDate;
		try {
			startDate = sdf.parse(date);
			String newDateString = sdf.format(startDate);
			start = startDate;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return start;
	}

	/**
	 * Resolves actionBarSize from the current theme, or 0 if the theme does not define it. The
	 * TypedArray is recycled because the framework pools and reuses these arrays.
	 */
	public static int getToolbarHeight(Context context) {
		final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
				new int[]{R.attr.actionBarSize}
		);
		int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();

		return toolbarHeight;
	}

	/**
	 * Like getDeviceIMEI but without the TelephonyManager null check, and only a null ID falls
	 * back to ANDROID_ID; an empty ID is returned as is.
	 */
	public static String getUniqueID(Context context) {
		String tmDevice = null, androidId;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tmDevice = telephonyManager.getDeviceId();

		if (tmDevice != null) {
			androidId = tmDevice;
		} else {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return androidId;
	}

	/**
	 * The context must be an Activity. Nothing happens when no view has focus, since the window
	 * token comes from the focused view.
	 */
	public static void hideKeyBoard(Context context) {

		View view = ((Activity) context).getCurrentFocus();

		if (null != view) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	/**
	 * Same as hideKeyBoard, but typed to Activity so a non-Activity context cannot be passed.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity.getCurrentFocus() == null)
			return;

		InputMethodManager inputMethodManager =
				(InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE);

		inputMethodManager.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Uses the token of the given view instead of the focused one; setupUI's touch listener calls
	 * this with the touched view.
	 */
	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager inputMethodManager =
				(InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE);

		inputMethodManager.hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	/**
	 * Only week-of-month, month and year are compared. A positive preNextCount looks back: if this is
	 * week 3 and the count is 1, dates in week 2 match.
	 */
	public static boolean isDateInCurrentWeek(Date date, int preNextCount) {
		// Because the month must be the current one, a count that reaches back past the first week
		// never matches days of the previous month. A negative count looks ahead.
		Calendar currentCalendar = Calendar.getInstance();
		int week = currentCalendar.get(Calendar.WEEK_OF_MONTH);
		week = week - preNextCount;
		int year = currentCalendar.get(Calendar.YEAR);
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(date);
		int targetWeek = targetCalendar.get(Calendar.WEEK_OF_MONTH);
		int targetYear = targetCalendar.get(Calendar.YEAR);
		return week == targetWeek && year == targetYear && currentCalendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH);
	}

	/**
	 * True only when there is an active network and it reports connected; no active network gives
	 * false.
	 */
	public static boolean isNetworkAvailable(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null ? activeNetworkInfo.isConnected() : false;
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity in the task; the
	 * current screen is then finished, so the context must be an Activity.
	 */
	public static void logout(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Same result as convertLongToStringDate and longToStringDateNoTime for a primitive long: an
	 * unrecognised zone name formats in GMT, and an invalid pattern falls back to dd-MMM-yyyy in
	 * the device zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String longToDate(long result, String alertFormat, String TimeZoneName) {


		String responseDate = null;

		try {
			Date editedDate = new Date(result);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(alertFormat);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			responseDate = simpleDateFormat.format(editedDate);

		} catch (Exception e) {
			e.printStackTrace();
			Date editedDate = new Date(result);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			simpleDateFormat.setTimeZone(TimeZone.getDefault());
			responseDate = simpleDateFormat.format(editedDate);
		}


		return responseDate;
	}

	/**
	 * Gives the day number and abbreviated month on two lines by turning each space of the "dd
	 * MMM" output into a newline. Month names follow the default locale. Failure gives "".
	 */
	public static String longToDateOnlyDayMonth(long date, String TimeZoneName) {
		String result = "";

		try {
			Date editedDate = new Date(date);
			SimpleDateFormat dfToGetDate = new SimpleDateFormat("dd MMM", Locale.getDefault());
			dfToGetDate.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			result = dfToGetDate.format(editedDate);
			result = result.replaceAll(" ", "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Appends a 12-hour " hh:mm a" to the caller's pattern; the fallback keeps the time too, as
	 * dd-MMM-yyyy hh:mm a in the device zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String longToString(long result, String alertFormat, String TimeZoneName) {


		String responseDate;

		try {
			Date editedDate = new Date(result);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(alertFormat + " hh:mm a");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			responseDate = simpleDateFormat.format(editedDate);
		} catch (Exception e) {
			e.printStackTrace();
			Date editedDate = new Date(result);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
			simpleDateFormat.setTimeZone(TimeZone.getDefault());
			responseDate = simpleDateFormat.format(editedDate);
		}


		return responseDate;
	}

	/**
	 * Formats a boxed epoch value in the named zone with a dd-MMM-yyyy fallback in the device
	 * zone, exactly as convertLongToStringDate does.
	 */
	public static String longToStringDateNoTime(Long finalValue, String alertFormat, String TimeZoneName) {
		String result = null;
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(alertFormat);
			sdf.setTimeZone(TimeZone.getTimeZone(Html.fromHtml(TimeZoneName).toString()));
			result = sdf.format(finalValue);
		} catch (Exception e) {
			e.printStackTrace();
			sdf = new SimpleDateFormat("dd-MMM-yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			result = sdf.format(finalValue);
		}

		return result;
	}

	/**
	 * Passes an empty field as well as one of exactly 10 characters after trimming; only the
	 * length is checked, so any 10 characters pass. Otherwise the field takes focus and false is
	 * returned, with no error message set.
	 */
	public static boolean mobileNumericValidation(EditText text) {
		if (text.getText().toString().trim().length() == 10) {
			return true;
		} else {
			if (!"".equalsIgnoreCase(text.getText().toString().trim())) {
				text.setFocusableInTouchMode(true);
				text.requestFocus();
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * true shows the no-data layout inside viewNoData and hides the list; false does the reverse.
	 * viewNoData must contain a view with id noDataLayout.
	 */
	public static void noDataView(boolean refreshChecked, View viewNoData, RecyclerView recyclerView) {
		ViewGroup noDataLayout = (ViewGroup) viewNoData.findViewById(R.id.noDataLayout);

		if (refreshChecked) {
			noDataLayout.setVisibility(View.VISIBLE);

			recyclerView.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.GONE);

			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	public static void openFile(Context context, File url) throws Exception {
		Uri uri;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String packageName = context.getApplicationContext().getPackageName();
			uri = FileProvider.getUriForFile(context, packageName + ".provider", url);
		} else {
			uri = Uri.fromFile(url);
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// The type is chosen by substring tests on the whole path and the first match wins, so
		// order matters: "deck.pptx" matches ".ppt", "sheet.xlsx" matches ".xls", and a folder
		// such as "my.docs/a.pdf" is taken as Word because ".doc" appears in it. When nothing
		// matches, setDataAndType is never called, so the intent carries no data.
		if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
			// Word document
			intent.setDataAndType(uri, "application/msword");
		} else if (url.toString().contains(".pdf")) {
			// PDF file
			intent.setDataAndType(uri, "application/pdf");
		} else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
			// Powerpoint file
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		} else if (url.toString().contains(".xls") || url.toString().contains(".xlsx") || url.toString().contains(".csv")) {
			// Excel file
			intent.setDataAndType(uri, "application/vnd.ms-excel");
		} else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
			// Archive file
			intent.setDataAndType(uri, "application/zip");
		} else if (url.toString().contains(".rtf")) {
			// RTF file
			intent.setDataAndType(uri, "application/rtf");
		} else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
			// Audio file
			intent.setDataAndType(uri, "audio/x-wav");
		} else if (url.toString().contains(".gif")) {
			// GIF file
			intent.setDataAndType(uri, "image/gif");
		} else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
			// Image file
			intent.setDataAndType(uri, "image/jpeg");
		} else if (url.toString().contains(".txt") || url.toString().contains(".log")) {
			// Text file
			intent.setDataAndType(uri, "text/plain");
		} else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
			// Video files
			intent.setDataAndType(uri, "video/*");
		} else if (url.toString().contains(".html") || url.toString().contains(".htm")) {
			// HTML file
			intent.setDataAndType(uri, "text/html");
		} else if (url.toString().contains(".gz")) {
			// Gzip archive
			intent.setDataAndType(uri, "application/x-compressed");
		} else if (url.toString().contains(".vsd") || url.toString().contains(".vsdx")) {
			// Visio file
			intent.setDataAndType(uri, "application/x-visio");
		} else if (url.toString().contains(".tar")) {
			// Tar archive
			intent.setDataAndType(uri, "application/x-tar");
		} else if (url.toString().contains(".pps")) {
			// Powerpoint slide show
			intent.setDataAndType(uri, "application/mspowerpoint");
		} else if (url.toString().contains(".ico")) {
			// Icon file
			intent.setDataAndType(uri, "image/x-icon");
		} else if (url.toString().contains(".svg")) {
			// SVG image
			intent.setDataAndType(uri, "image/svg+xml");
		} else if (url.toString().contains(".odt")) {
			// OpenDocument text
			intent.setDataAndType(uri, "application/vnd.oasis.opendocument.text");
		} else if (url.toString().contains(".odp")) {
			// OpenDocument presentation
			intent.setDataAndType(uri, "application/vnd.oasis.opendocument.presentation");
		} else if (url.toString().contains(".ods")) {
			// OpenDocument spreadsheet
			intent.setDataAndType(uri, "application/vnd.oasis.opendocument.spreadsheet");
		} else if (url.toString().contains(".bmp")) {
			// Bitmap image
			intent.setDataAndType(uri, "image/bmp");
		} else if (url.toString().contains(".psd")) {
			// Photoshop file
			intent.setDataAndType(uri, "application/octet-stream");
		}
		context.startActivity(intent);
	}

	/**
	 * The result must be tested with instanceof: a String holding the server's errorMsg when the
	 * body mentions "errors", a fixed invalid-credentials String when the login page comes back
	 * (detected by "loginForm"), a Users object from parseLoginResponse otherwise, or "" when Gson
	 * fails there. A JSONException, such as a missing errorMsg key, yields null.
	 */
	public static Object parseLoggedInUserResponse(String result) {
		Object errorMsg = null;

		try {
			if (result.contains("errors")) {
				JSONObject obj = new JSONObject(result);
				errorMsg = obj.getString("errorMsg");
			} else if (result.contains("loginForm")) {
				errorMsg = "Invalid Credentials, please try again";
			} else {
				errorMsg = parseLoginResponse(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (result.contains("<script>")) {
				return null;
			}
		}
		return errorMsg;
	}

	/**
	 * Returns "" rather than null when Gson throws, so parseLoggedInUserResponse then hands back a
	 * String.
	 */
	private static Object parseLoginResponse(String result) {
		Object loginPojo = "";
		try {
			Gson gson = new Gson();
			Users eachObject = gson.fromJson(result, Users.class);
			loginPojo = eachObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginPojo;
	}

	/**
	 * Reads the whole file into memory with the platform default charset; the reader is closed
	 * even when reading throws.
	 */
	public static String readFileAsString(String fileName) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				sb.append(readData);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/**
	 * Clears both the label text and its error icon on any edit.
	 */
	private static void removeErrorMessage(final EditText editText, final AppCompatTextView errorMsg) {
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {
				errorMsg.setText("");
				errorMsg.setError(null);
			}
		});
	}

	/**
	 * Clears the layout error whenever the field has text: beforeTextChanged sees the old text and
	 * onTextChanged the new, so typing into an empty field and deleting the last character both
	 * clear it. Each call adds another watcher.
	 */
	public static void removeErrorMsg(final EditText editText, final TextInputLayout inputLayout) {


		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (s.length() > 0) {
					inputLayout.setError(null);
				}
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					inputLayout.setError(null);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Picks the pre-16 or 16-and-later method name for the same removal. Any exception is
	 * swallowed, for instance the IllegalStateException thrown when the observer is no longer
	 * alive.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
			else
				v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} catch (Exception ex) {

		}

	}

	/**
	 * Turns the bitmap 90 degrees clockwise into a new filtered bitmap with width and height
	 * swapped; the source bitmap is not recycled.
	 */
	private static Bitmap rotateImage(Bitmap bm) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * The second setAction replaces ACTION_OPEN_DOCUMENT, so on KitKat and later the picker runs
	 * ACTION_GET_CONTENT for any openable local file. Older versions use the app's
	 * FileBrowserActivity. The context must be an Activity; a ClassCastException or a missing
	 * picker is caught and printed, so the call can fail without notice.
	 */
	public static void selectFile(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Filter to only show results that can be "opened", such as a
				// file (as opposed to a list of contacts or timezones)
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// Only files available on the device
				intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
				intent.setType("*/*");
				((Activity) context).startActivityForResult(intent, OPEN_REQUEST_CODE);
			} else {
				Intent intent = new Intent("ua.com.vassiliev.androidfilebrowser.SELECT_FILE_ACTION", null, context, FileBrowserActivity.class);
				intent.setType("*/*");

				((Activity) context).startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Builds a fresh flag set: each recognised module name in the customer's plan and each
	 * recognised permission name in any role turns one flag on. Nothing turns a flag off, so
	 * permissions from several roles add up and unknown names are ignored. Customer and module
	 * list may be null, but the roles list, each role's permissions and every permission name must
	 * be non-null.
	 */
	public static LocalPermission setPermissions(Users userResponse) {
		LocalPermission localPermission = new LocalPermission();

		if (userResponse.getCustomer() != null && userResponse.getCustomer().getCustomerPlanModules() != null) {
			for (CustomerPlanModules customermodules : userResponse.getCustomer().getCustomerPlanModules()) {

				if (customermodules.getEyeAgileModules() != null && customermodules.getEyeAgileModules().getName() != null) {
					// Module names are HTML-decoded first, so "Reports_&_Dash_board" still matches
					// if it arrives as "&amp;".
					String name = Html.fromHtml(customermodules.getEyeAgileModules().getName()).toString();
					if (name.equals("Requirement_Management")) {
						localPermission.setRequirementManagement(true);
					} else if (name.equals("Idea_Management")) {
						localPermission.setIdeaManagement(true);
					} else if (name.equals("Change_Management")) {
						localPermission.setChangeManagement(true);
					} else if (name.equals("Document_Management")) {
						localPermission.setDocumentManagement(true);
					} else if (name.equals("Project_Management")) {
						localPermission.setProjectManagement(true);
					} else if (name.equals("Test_Management")) {
						localPermission.setTestManagement(true);
					} else if (name.equals("Defect_Management")) {
						localPermission.setDefectManagement(true);
					} else if (name.equals("Ticket_Management")) {
						localPermission.setTicketManagement(true);
					} else if (name.equals("Actionable_Meeting")) {
						localPermission.setActionableMeeting(true);
					} else if (name.equals("Release_Management")) {
						localPermission.setReleaseManagement(true);
					} else if (name.equals("Collaboration")) {
						localPermission.setCollaboration(true);
					} else if (name.equals("Watch_List")) {
						localPermission.setWatchList(true);
					} else if (name.equals("Timesheet_Management")) {
						localPermission.setTimesheetManagement(true);
					} else if (name.equals("Reports_&_Dash_board")) {
						localPermission.setReportsDashBoard(true);
					}
				}
			}
		}

		// Repeats across roles are harmless because flags are only ever set true.
		// "approve_test_case" and "ApproveTestcase" both call setApproveTestCase, whereas
		// "reject_test_case" and "RejectTestcase" call two different setters.
		for (Roles roles : userResponse.getRoles()) {
			for (Permissions permission : roles.getPermissions()) {
				if (permission.getPermissionname().equals("approve_requirement")) {
					localPermission.setReqApprove(true);
				} else if (permission.getPermissionname().equals("reject_requirement")) {
					localPermission.setReqReject(true);
				} else if (permission.getPermissionname().equals("submit_requirement_for_approval")) {
					localPermission.setSubmitRequirementForApproval(true);
				} else if (permission.getPermissionname().equals("approve_test_case")) {
					localPermission.setApproveTestCase(true);
				} else if (permission.getPermissionname().equals("reject_test_case")) {
					localPermission.setRejectTestCase(true);
				} else if (permission.getPermissionname().equals("start_test_cycle")) {
					localPermission.setStartTestCycle(true);
				} else if (permission.getPermissionname().equals("approve_timesheet")) {
					localPermission.setApproveTimesheet(true);
				} else if (permission.getPermissionname().equals("reject_timesheet")) {
					localPermission.setRejectTimesheet(true);
				} else if (permission.getPermissionname().equals("Taskcreate")) {
					localPermission.setTaskcreate(true);
				} else if (permission.getPermissionname().equals("Taskdelete")) {
					localPermission.setTaskdelete(true);
				} else if (permission.getPermissionname().equals("Taskread")) {
					localPermission.setTaskread(true);
				} else if (permission.getPermissionname().equals("Taskupdate")) {
					localPermission.setTaskupdate(true);
				} else if (permission.getPermissionname().equals("approve_idea")) {
					localPermission.setApprove_idea(true);
				} else if (permission.getPermissionname().equals("canSubmitTestcaseForApproval")) {
					localPermission.setCanSubmitTestcaseForApproval(true);
				} else if (permission.getPermissionname().equals("Testcycleread")) {
					localPermission.setTestcycleread(true);
				} else if (permission.getPermissionname().equals("ApproveTestcase")) {
					localPermission.setApproveTestCase(true);
				} else if (permission.getPermissionname().equals("RejectTestcase")) {
					localPermission.setRejectTestcase(true);
				} else if (permission.getPermissionname().equals("Defectcreate")) {
					localPermission.setDefectcreate(true);
				} else if (permission.getPermissionname().equals("Defectread")) {
					localPermission.setDefectread(true);
				} else if (permission.getPermissionname().equals("Ticketcreate")) {
					localPermission.setTicketcreate(true);
				} else if (permission.getPermissionname().equals("Ticketdelete")) {
					localPermission.setTicketdelete(true);
				} else if (permission.getPermissionname().equals("Ticketread")) {
					localPermission.setTicketread(true);
				} else if (permission.getPermissionname().equals("Ticketupdate")) {
					localPermission.setTicketupdate(true);
				} else if (permission.getPermissionname().equals("Defectdelete")) {
					localPermission.setDefectdelete(true);
				} else if (permission.getPermissionname().equals("MeetingTypecreate")) {
					localPermission.setCreate_MeetingType_permission(true);
				} else if (permission.getPermissionname().equals("MeetingTypedelete")) {
					localPermission.setDelete_MeetingType_permission(true);
				} else if (permission.getPermissionname().equals("MeetingTyperead")) {
					localPermission.setRead_MeetingType_permission(true);
				} else if (permission.getPermissionname().equals("MeetingTypeupdate")) {
					localPermission.setUpdate_MeetingType_permission(true);
				} else if (permission.getPermissionname().equals("Defectupdate")) {
					localPermission.setDefectupdate(true);
				} else if (permission.getPermissionname().equals("Ideacreate")) {
					localPermission.setIdeacreate(true);
				} else if (permission.getPermissionname().equals("Ideaupdate")) {
					localPermission.setIdeaupdate(true);
				} else if (permission.getPermissionname().equals("Idearead")) {
					localPermission.setIdearead(true);
				} else if (permission.getPermissionname().equals("Ideadelete")) {
					localPermission.setIdeadelete(true);
				} else if (permission.getPermissionname().equals("testcases_tab")) {
					localPermission.setTestcasesTab(true);
				} else if (permission.getPermissionname().equals("testcycle_tab")) {
					localPermission.setTestcycleTab(true);
				} else if (permission.getPermissionname().equals("defects_tab")) {
					localPermission.setDefectsTab(true);
				} else if (permission.getPermissionname().equals("meetings_tab")) {
					localPermission.setMeetingsTab(true);
				} else if (permission.getPermissionname().equals("activity_tab")) {
					localPermission.setActivityTab(true);
				} else if (permission.getPermissionname().equals("specification_tab")) {
					localPermission.setSpecificationTab(true);
				} else if (permission.getPermissionname().equals("document_tab")) {
					localPermission.setDocumentTab(true);
				} else if (permission.getPermissionname().equals("idea_tab")) {
					localPermission.setIdeaTab(true);
				} else if (permission.getPermissionname().equals("changerequest_tab")) {
					localPermission.setChangerequestTab(true);
				} else if (permission.getPermissionname().equals("wave_tab")) {
					localPermission.setWaveTab(true);
				} else if (permission.getPermissionname().equals("sprint_tab")) {
					localPermission.setSprintTab(true);
				} else if (permission.getPermissionname().equals("tasks_tab")) {
					localPermission.setTasksTab(true);
				} else if (permission.getPermissionname().equals("engineeringrelease_tab")) {
					localPermission.setEngineeringreleaseTab(true);
				} else if (permission.getPermissionname().equals("tickets_tab")) {
					localPermission.setTicketsTab(true);
				} else if (permission.getPermissionname().equals("timesheet_tab")) {
					localPermission.setTimesheetTab(true);
				} else if (permission.getPermissionname().equals("dashboard_tab")) {
					localPermission.setDashboardTab(true);
				} else if (permission.getPermissionname().equals("collaboration_panel_tab_permission")) {
					localPermission.setCollaborationPanelTabPermission(true);
				} else if (permission.getPermissionname().equals("timesheet_team_tab")) {
					localPermission.setTimesheetTeamTab(true);
				}
			}
		}
		return localPermission;
	}

	/**
	 * Type 0 gives a two-column grid, any other value a vertical list. The first fully visible
	 * position is carried across the swap; the cast works for both managers made here because
	 * GridLayoutManager extends LinearLayoutManager, but a manager of another type set elsewhere
	 * would throw ClassCastException.
	 */
	public static void setRecyclerViewLayoutManager(Context context, int layoutManagerType, RecyclerView rView) {
		int scrollPosition = 0;

		// If a layout manager has already been set, get current scroll position.
		if (rView.getLayoutManager() != null) {
			scrollPosition = ((LinearLayoutManager) rView.getLayoutManager())
					.findFirstCompletelyVisibleItemPosition();
		}

		RecyclerView.LayoutManager mLayoutManager = null;

		switch (layoutManagerType) {
			case 0:
				mLayoutManager = new GridLayoutManager(context, 2);
				break;
			case 1:
				mLayoutManager = new LinearLayoutManager(context);
				break;
			default:
				mLayoutManager = new LinearLayoutManager(context);
				break;
		}

		rView.setLayoutManager(mLayoutManager);
		rView.scrollToPosition(scrollPosition);
	}

	/**
	 * Adds an error-clearing watcher to every visible EditText in the tree, casting the group that
	 * directly holds it to TextInputLayout, so each such field must sit directly inside one. It
	 * keeps no record like WATCHED_FIELDS, so calling it twice doubles the watchers.
	 */
	public static void setTextWatcherOnView(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i) instanceof EditText && !(viewGroup.getChildAt(i) instanceof LinearLayout) && !(viewGroup.getChildAt(i) instanceof RecyclerView) && viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
				EditText editText = ((EditText) viewGroup.getChildAt(i));
				final TextInputLayout inputLayout = (TextInputLayout) viewGroup;
				editText.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					public void afterTextChanged(Editable s) {
						inputLayout.setError(null);
					}
				});
			} else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
				Utils.setTextWatcherOnView((ViewGroup) viewGroup.getChildAt(i));
			}
		}
	}

	/**
	 * Loads the font file from assets on every call, creating a new Typeface each time; a missing
	 * asset throws RuntimeException.
	 */
	public static Typeface setTypeFace(Context ctx) {
		Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
		return font;
	}

	/**
	 * For four tabs where tabs 1 and 2 use custom views holding an ImageView with id image and
	 * tabs 0 and 3 use plain icons: the tab at position is tinted white and the others the
	 * unselected colour. SRC_IN keeps each icon's shape and replaces its colour. A position
	 * outside 0 to 3 changes nothing.
	 */
	public static void setUpNewSingleTabIcon(TabLayout tabLayout, int position, Context context) {
		int unselectedColor = ContextCompat.getColor(context, R.color.tab_unselect_color);
		int selectedColor = ContextCompat.getColor(context, R.color.white);

		switch (position) {
			case 0:
				tabLayout.getTabAt(0).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				ImageView image_1 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.image);
				image_1.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				ImageView image_2 = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.image);
				image_2.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				tabLayout.getTabAt(3).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				break;
			case 1:
				tabLayout.getTabAt(0).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				ImageView image_4 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.image);
				image_4.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);

				ImageView image_5 = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.image);
				image_5.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				tabLayout.getTabAt(3).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				break;
			case 2:
				tabLayout.getTabAt(0).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				ImageView image_7 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.image);
				image_7.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				ImageView image_8 = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.image);
				image_8.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);

				tabLayout.getTabAt(3).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				break;
			case 3:
				tabLayout.getTabAt(0).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				ImageView image_10 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.image);
				image_10.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				ImageView image_11 = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.image);
				image_11.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);

				tabLayout.getTabAt(3).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				break;
		}
	}

	/**
	 * Same tinting for three tabs that all use plain icons; each tab must already have an icon, as
	 * setUpTabIcons sets.
	 */
	public static void setUpSingleTabIcon(TabLayout tabLayout, int position, Context context) {
		int unselectedColor = ContextCompat.getColor(context, R.color.tab_unselect_color);
		int selectedColor = ContextCompat.getColor(context, R.color.white);

		switch (position) {
			case 0:
				tabLayout.getTabAt(0).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(1).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(2).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				break;
			case 1:
				tabLayout.getTabAt(0).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(1).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(2).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				break;
			case 2:
				tabLayout.getTabAt(0).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(1).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(2).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				break;
		}
	}

	/**
	 * Two-tab version with plain icons; positions other than 0 and 1 change nothing.
	 */
	public static void setUpSingleTabIconForTwoTabs(TabLayout tabLayout, int position, Context context) {
		int unselectedColor = ContextCompat.getColor(context, R.color.tab_unselect_color);
		int selectedColor = ContextCompat.getColor(context, R.color.white);

		switch (position) {
			case 0:
				tabLayout.getTabAt(0).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(1).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				break;
			case 1:
				tabLayout.getTabAt(0).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(1).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				break;
		}
	}

	/**
	 * Tints three tabs: the middle one through its custom view's image, as in
	 * setUpNewSingleTabIcon, and the outer two through their icons.
	 */
	public static void setUpSingleTabNewIconForTwoTabs(TabLayout tabLayout, int position, Context context) {
		int unselectedColor = ContextCompat.getColor(context, R.color.tab_unselect_color);
		int selectedColor = ContextCompat.getColor(context, R.color.white);

		switch (position) {
			case 0:
				tabLayout.getTabAt(0).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				ImageView image_1 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.image);
				image_1.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(2).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				break;
			case 1:
				tabLayout.getTabAt(0).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				ImageView image_2 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.image);
				image_2.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(2).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				break;
			case 2:
				tabLayout.getTabAt(0).getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				ImageView image_4 = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.image);
				image_4.getDrawable().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
				tabLayout.getTabAt(2).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
				break;
		}
	}

	/**
	 * Sets file, chat and attachment icons on the first three tabs, which must already be added.
	 */
	public static void setUpTabIcons(TabLayout tabLayout) {
		tabLayout.getTabAt(0).setIcon(R.drawable.ic_insert_drive_file_black_24dp);
		tabLayout.getTabAt(1).setIcon(R.drawable.ic_chat_bubble_black_24dp);
		tabLayout.getTabAt(2).setIcon(R.drawable.ic_attachment_black_24dp);
	}

	/**
	 * Every view that is not an EditText, containers included, gets a touch listener that hides
	 * the keyboard, so tapping outside a text field dismisses it. The listener returns false so
	 * the touch still reaches the view's own handling, but it replaces any touch listener the view
	 * already had. Views added after this call are not covered.
	 */
	public static void setupUI(View view, final Activity mContext) {

		//Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(mContext, v);
					return false;
				}

			});

		}
		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView, mContext);

			}

		}

	}

	/**
	 * The button handlers are attached in onShow because getButton returns null until the dialog
	 * is shown. OK ends the whole process; Cancel only dismisses.
	 */
	public static void showAlertDialogForApplicationBlocked(Context context) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)

				.setMessage(context.getResources().getString(R.string.blocked_device))

				.setTitle(context.getResources().getString(R.string.confirmation))

				.setPositiveButton(android.R.string.ok, null)

				.setNegativeButton(android.R.string.cancel, null)

				.create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Confirming closes the app
						android.os.Process.killProcess(android.os.Process.myPid());
						alertDialog.dismiss();
					}
				});
				alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});
			}
		});

		alertDialog.show();

	}


	public static void showNetworkToast(Context context) {

		Toast.makeText(context, context.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();

	}

	/**
	 * Concatenating with "" makes a null message show as the text "null".
	 */
	public static void showToast(Context mActivity, String msg) {
		Toast.makeText(mActivity, "" + msg, Toast.LENGTH_LONG).show();
	}


	/**
	 * Upper-cases only the first character and lower-cases everything after it, later words
	 * included: "hELLO wORLD" gives "Hello world". The string must be non-empty; "" throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String toProperCase(String s) {

		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	/**
	 * Capitalises the first non-blank character of each word and lower-cases the rest, keeping
	 * every whitespace character in place: "  hELLO  wORLD" gives "  Hello  World", where
	 * capitalizeFirstLetterInString would trim and collapse it to "Hello World". Null returns
	 * null.
	 */
	public static String toTitleCase(String givenString) {
		if (givenString == null) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder(givenString);
		int stringBuilderLen = stringBuilder.length();
		boolean capitalizeNextChar = true;
		for (int i = 0; i < stringBuilderLen; i++) {
			char currentChar = stringBuilder.charAt(i);
			if (capitalizeNextChar) {
				if (Character.isWhitespace(currentChar) == false) {
					currentChar = Character.toTitleCase(currentChar);
					stringBuilder.setCharAt(i, currentChar);
					capitalizeNextChar = false;
				}
			} else {
				if (Character.isWhitespace(currentChar) == true) {
					capitalizeNextChar = true;
				} else {
					currentChar = Character.toLowerCase(currentChar);
					stringBuilder.setCharAt(i, currentChar);
				}
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * An instance method, so it needs a Utils object. Only the first character changes and the
	 * rest keep their case: "eXAMPLE" becomes "EXAMPLE". Null and "" are returned as given.
	 */
	public String capitalizeFirstLetter(String original) {
		if (original == null || original.length() == 0) {
			return original;
		}
		return original.substring(0, 1).toUpperCase() + original.substring(1);
	}


	/**
	 * Dialog listener to notify its caller
	 */
	public interface DialogActionListener {
		/**
		 * Receives the object given to confirmationDialog after Yes is pressed and the dialog has
		 * been dismissed.
		 */
		public void onDialogAcceptListener(Object object);

		/**
		 * Receives the same object after No is pressed and the dialog has been dismissed.
		 */
		public void onDialogCancelListener(Object object);
	}

}
