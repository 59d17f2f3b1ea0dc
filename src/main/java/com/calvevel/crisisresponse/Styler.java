/*
 * Styler keeps one app-wide set of theme colors in static fields and applies them to views. The
 * theme name is stored under the "theme" key of Utils' shared preferences and is read back by
 * GetCurrentTheme. SetTheme resolves every color for that theme through the context given to
 * setContext and sets the matching activity style. The style overloads then copy those colors into
 * view backgrounds and text colors, so setContext must come before SetTheme, and SetTheme before
 * any style call.
 */
package com.calvevel.crisisresponse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class Styler {
	private final static String TAG = "Styler";

	/**
	 * Shared by every static method. SetTheme resolves all color resources against it, so it must
	 * be set before SetTheme runs.
	 */
	private static Context context = null;
	// colors
	public static int generalBackgroundColor;
	/**
	 * Each color field holds a resolved color int. All of them stay 0 until SetTheme runs, and
	 * each SetTheme call rewrites every one of them for the chosen theme.
	 */
	public static int generalBackgroundDarkerColor;
	public static int generalBackgroundLighterColor;
	public static int generalBackgroundAccentColor;

	public static int outputBackgroundColor;
	public static int inputBackgroundColor;
	public static int responseBackgroundColor;

	public static int generalTextColor;
	public static int invertedTextColor;
	public static int accentTextColor;
	public static int inputTextColor;
	public static int outputTextColor;
	public static int responseTextColor;




	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private Styler() {}

	/**
	 * Selects which of the three general background fields (normal, darker, lighter) the layout,
	 * toolbar and list overloads apply.
	 */
	public enum Shade {
		normal,
		darker,
		lighter
	}

	/**
	 * Selects which of the six text color fields style(TextView, TextType) applies.
	 */
	public enum TextType {
		general,
		inverted,
		accented,
		output,
		input,
		response
	}


	/**
	 * @return one of the following theme names: {amoled, dark, medium, bright}
	 */
	public static String GetCurrentTheme () {
		String currentTheme;

		// With no preferences available, the name falls back to "dark" and nothing is written, so
		// the stored value stays unchanged.
		if (Utils.getSharedPreferences() == null) { // could happen if Styler in called before Utils was initialized
			Log.w(TAG, "GetCurrentTheme: Error: Utils doesn't have proper sharedPreferences set!");
			currentTheme = "dark";
		}

		else {
			currentTheme = Utils.getSharedPreferences().getString("theme", "dark");
		}

		// The check ignores case, so "Bright" passes and is returned as "bright". Any other stored
		// value, such as "sepia", is replaced by "dark" and also written back, so later reads
		// return "dark" directly.
		if (!(currentTheme.equalsIgnoreCase("dark") || currentTheme.equalsIgnoreCase("medium") || currentTheme.equalsIgnoreCase("bright") || currentTheme.equalsIgnoreCase("amoled"))) {
			currentTheme = "dark";
			SetCurrentTheme("dark");
		}

		// Lowercasing is needed because SetTheme's switch compares exact lowercase strings.
		return currentTheme.toLowerCase();
	}

	/**
	 * @param theme_name one of the following theme names: {amoled, dark, medium, bright}
	 */
	public static void SetCurrentTheme (String theme_name){
		// Without preferences the call silently does nothing, and the requested theme is not kept.
		if (Utils.getSharedPreferences() == null) {
			return;
		}

		SharedPreferences.Editor prefsEditor = Utils.getSharedPreferences().edit();
		// The name is not checked here. An unknown name is saved as given, and the next
		// GetCurrentTheme call resets it to "dark".
		prefsEditor.putString("theme", theme_name.toLowerCase());
		// commit writes to storage synchronously before returning.
		prefsEditor.commit();
	}


	/**
	 * Sets activity's theme as well as the current colors the Styler uses,
	 * based on the stored theme: {amoled, dark, medium, bright}
	 */
	public static void SetTheme(Activity activity) {
		// GetCurrentTheme returns only "amoled", "dark", "medium" or "bright" in lowercase, so
		// each of the four cases below can match.
		final String currentTheme = GetCurrentTheme();

		switch (currentTheme) {
			case "medium":
				generalBackgroundColor = ContextCompat.getColor(context, R.color.Medium_generalBackgroundColor);
				generalBackgroundDarkerColor = ContextCompat.getColor(context, R.color.Medium_generalBackgroundDarkerColor);
				generalBackgroundLighterColor = ContextCompat.getColor(context, R.color.Medium_generalBackgroundLighterColor);
				generalBackgroundAccentColor = ContextCompat.getColor(context, R.color.Medium_generalBackgroundAccentColor);

				outputBackgroundColor = ContextCompat.getColor(context, R.color.Medium_outputBackgroundColor);
				inputBackgroundColor = ContextCompat.getColor(context, R.color.Medium_inputBackgroundColor);
				responseBackgroundColor = ContextCompat.getColor(context, R.color.Medium_responseBackgroundColor);

				generalTextColor = ContextCompat.getColor(context, R.color.Medium_generalTextColor);
				invertedTextColor = ContextCompat.getColor(context, R.color.Medium_invertedTextColor);
				outputTextColor = ContextCompat.getColor(context, R.color.Medium_outputTextColor);
				accentTextColor = ContextCompat.getColor(context, R.color.Medium_accentTextColor);
				inputTextColor = ContextCompat.getColor(context, R.color.Medium_inputTextColor);
				responseTextColor = ContextCompat.getColor(context, R.color.Medium_responseTextColor);

				// Android applies an activity theme only to views inflated after this call, so
				// callers need SetTheme before the layout is inflated.
				activity.setTheme(R.style.MediumTheme);
				break;
			case "bright":
				generalBackgroundColor = ContextCompat.getColor(context, R.color.Bright_generalBackgroundColor);
				generalBackgroundDarkerColor = ContextCompat.getColor(context, R.color.Bright_generalBackgroundDarkerColor);
				generalBackgroundLighterColor = ContextCompat.getColor(context, R.color.Bright_generalBackgroundLighterColor);
				generalBackgroundAccentColor = ContextCompat.getColor(context, R.color.Bright_generalBackgroundAccentColor);

				outputBackgroundColor = ContextCompat.getColor(context, R.color.Bright_outputBackgroundColor);
				inputBackgroundColor = ContextCompat.getColor(context, R.color.Bright_inputBackgroundColor);
				responseBackgroundColor = ContextCompat.getColor(context, R.color.Bright_responseBackgroundColor);

				generalTextColor = ContextCompat.getColor(context, R.color.Bright_generalTextColor);
				invertedTextColor = ContextCompat.getColor(context, R.color.Bright_invertedTextColor);
				outputTextColor = ContextCompat.getColor(context, R.color.Bright_outputTextColor);
				accentTextColor = ContextCompat.getColor(context, R.color.Bright_accentTextColor);
				inputTextColor = ContextCompat.getColor(context, R.color.Bright_inputTextColor);
				responseTextColor = ContextCompat.getColor(context, R.color.Bright_responseTextColor);

				activity.setTheme(R.style.BrightTheme);
				break;

			case "amoled":
				generalBackgroundColor = ContextCompat.getColor(context, R.color.Amoled_generalBackgroundColor);
				generalBackgroundDarkerColor = ContextCompat.getColor(context, R.color.Amoled_generalBackgroundDarkerColor);
				generalBackgroundLighterColor = ContextCompat.getColor(context, R.color.Amoled_generalBackgroundLighterColor);
				generalBackgroundAccentColor = ContextCompat.getColor(context, R.color.Amoled_generalBackgroundAccentColor);

				outputBackgroundColor = ContextCompat.getColor(context, R.color.Amoled_outputBackgroundColor);
				inputBackgroundColor = ContextCompat.getColor(context, R.color.Amoled_inputBackgroundColor);
				responseBackgroundColor = ContextCompat.getColor(context, R.color.Amoled_responseBackgroundColor);

				generalTextColor = ContextCompat.getColor(context, R.color.Amoled_generalTextColor);
				invertedTextColor = ContextCompat.getColor(context, R.color.Amoled_invertedTextColor);
				outputTextColor = ContextCompat.getColor(context, R.color.Amoled_outputTextColor);
				accentTextColor = ContextCompat.getColor(context, R.color.Amoled_accentTextColor);
				inputTextColor = ContextCompat.getColor(context, R.color.Amoled_inputTextColor);
				responseTextColor = ContextCompat.getColor(context, R.color.Amoled_responseTextColor);

				activity.setTheme(R.style.AmoledTheme);
				break;

			// The default branch shares the dark palette, so any unexpected name still fills every
			// color field.
			case "dark":
			default:
				generalBackgroundColor = ContextCompat.getColor(context, R.color.Dark_generalBackgroundColor);
				generalBackgroundDarkerColor = ContextCompat.getColor(context, R.color.Dark_generalBackgroundDarkerColor);
				generalBackgroundLighterColor = ContextCompat.getColor(context, R.color.Dark_generalBackgroundLighterColor);
				generalBackgroundAccentColor = ContextCompat.getColor(context, R.color.Dark_generalBackgroundAccentColor);

				outputBackgroundColor = ContextCompat.getColor(context, R.color.Dark_outputBackgroundColor);
				inputBackgroundColor = ContextCompat.getColor(context, R.color.Dark_inputBackgroundColor);
				responseBackgroundColor = ContextCompat.getColor(context, R.color.Dark_responseBackgroundColor);

				generalTextColor = ContextCompat.getColor(context, R.color.Dark_generalTextColor);
				invertedTextColor = ContextCompat.getColor(context, R.color.Dark_invertedTextColor);
				accentTextColor = ContextCompat.getColor(context, R.color.Dark_accentTextColor);
				inputTextColor = ContextCompat.getColor(context, R.color.Dark_inputTextColor);
				outputTextColor = ContextCompat.getColor(context, R.color.Dark_outputTextColor);
				responseTextColor = ContextCompat.getColor(context, R.color.Dark_responseTextColor);

				activity.setTheme(R.style.DarkTheme);
				break;
		}
	}


	// style elements accordingly to the background colors
	
	public static void style (RelativeLayout layout, Shade shade) {
		// The switch covers all three Shade values. A null shade throws NullPointerException when
		// the switch runs.
		switch (shade) {
			case normal:
				layout.setBackgroundColor(generalBackgroundColor);
				break;
			case darker:
				layout.setBackgroundColor(generalBackgroundDarkerColor);
				break;
			case lighter:
				layout.setBackgroundColor(generalBackgroundLighterColor);
				break;
		}
	}
	
	/**
	 * Same mapping from shade to background field as the RelativeLayout overload.
	 */
	public static void style (LinearLayout layout, Shade shade) {
		switch (shade) {
			case normal:
				layout.setBackgroundColor(generalBackgroundColor);
				break;
			case darker:
				layout.setBackgroundColor(generalBackgroundDarkerColor);
				break;
			case lighter:
				layout.setBackgroundColor(generalBackgroundLighterColor);
				break;
		}
	}

	/**
	 * Same mapping from shade to background field, applied to the toolbar background.
	 */
	public static void style (Toolbar toolbar, Shade shade) {
		switch (shade) {
			case normal:
				toolbar.setBackgroundColor(generalBackgroundColor);
				break;
			case darker:
				toolbar.setBackgroundColor(generalBackgroundDarkerColor);
				break;
			case lighter:
				toolbar.setBackgroundColor(generalBackgroundLighterColor);
				break;
		}
	}

	/**
	 * The type is trimmed and lowercased first, so " Response " matches "response". An
	 * unrecognized type leaves the card unchanged.
	 */
	public static void style (CardView cardView, String cardType) { // checks if the card is input, output or response, and styles it accordingly
		cardType = cardType.trim().toLowerCase();

		switch (cardType) {
			case "input":
				cardView.setCardBackgroundColor(inputBackgroundColor);
				break;
			case "output":
				cardView.setCardBackgroundColor(outputBackgroundColor);
				break;
			// Only response cards also get a text color. The card must contain a TextView with id
			// tvResponse_text; otherwise the cast or the setTextColor call fails.
			case "response":
				cardView.setCardBackgroundColor(responseBackgroundColor);
				((TextView) cardView.findViewById(R.id.tvResponse_text)).setTextColor(responseTextColor);
				break;
		}
	}

	/**
	 * Same mapping from shade to background field, applied to the list background.
	 */
	public static void style (RecyclerView recyclerView, Shade shade) {
		switch (shade) {
			case normal:
				recyclerView.setBackgroundColor(generalBackgroundColor);
				break;
			case darker:
				recyclerView.setBackgroundColor(generalBackgroundDarkerColor);
				break;
			case lighter:
				recyclerView.setBackgroundColor(generalBackgroundLighterColor);
				break;
		}
	}

	
	/**
	 * Each TextType value maps to exactly one text color field. A null textType throws
	 * NullPointerException when the switch runs.
	 */
	public static void style (TextView textView, TextType textType) {
		switch (textType) {
			case general:
				textView.setTextColor(generalTextColor);
				break;
			case inverted:
				textView.setTextColor(invertedTextColor);
				break;
			case accented:
				textView.setTextColor(accentTextColor);
				break;
			case input:
				textView.setTextColor(inputTextColor);
				break;
			case output:
				textView.setTextColor(outputTextColor);
				break;
			case response:
				textView.setTextColor(responseTextColor);
				break;
		}
	}
	
	/**
	 * Checkboxes always use the general text color; there is no variant choice.
	 */
	public static void style (CheckBox checkBox) {
		checkBox.setTextColor(generalTextColor);
	}

	/**
	 * accented is unboxed by the if, so passing null throws NullPointerException. True selects the
	 * accent text color and false selects the general text color.
	 */
	public static void style (Button button, Boolean accented) {
		if (accented) {
			button.setTextColor(accentTextColor);
		} else {
			button.setTextColor(generalTextColor);
		}
	}


	/**
	 * @param context context used to resolve the theme colors
	 */
	public static void setContext(Context context) {
		// The stored context is later used by SetTheme to look up every color resource.
		Styler.context = context;
	}
}
