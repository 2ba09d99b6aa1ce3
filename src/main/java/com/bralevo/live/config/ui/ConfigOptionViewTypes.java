/*
 * Defines the validators and view types that show and edit config option values as strings. Number
 * validators try to parse the value and accept null or empty input. ArrayValidator checks a
 * bracketed comma list one element at a time, and EnumValidator matches enum constants by
 * serialized name or toString. Each view type creates a widget, writes a value into it in
 * setValue, and reports user edits as strings through subscribeOnValueChange. The checkbox and
 * spinner types detach their listener while setValue runs, so programmatic updates raise no change
 * callback, while the text types open an AlertDialog on click and push the result to both the
 * label and the listener.
 */
package com.bralevo.live.config.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.bralevo.live.config.ConfigOptionViewType;
import com.bralevo.live.config.ConfigUtils;

import java.util.ArrayList;

public class ConfigOptionViewTypes {


	/**
	 * Accepts every string, including null.
	 */
	public static final ConfigOptionViewType.Validator defaultValidator = new ConfigOptionViewType.Validator() {
		@Override
		public boolean validate(String value) {
			return true;
		}
	};
	/**
	 * A null or empty value passes without being parsed; any other value passes only if parse
	 * throws nothing, so "12" passes intValidator while "1.5" fails it but passes floatValidator.
	 */
	static abstract class ParsingValidator implements ConfigOptionViewType.Validator {

		@Override
		public boolean validate(String value) {
			try {
				if (!TextUtils.isEmpty(value))
					parse(value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		abstract void parse(String value) throws Exception;
	}
	public static final ConfigOptionViewType.Validator intValidator = new ParsingValidator() {

		@Override
		void parse(String value) throws Exception {
			Integer.parseInt(value);
		}
	};
	public static final ConfigOptionViewType.Validator floatValidator = new ParsingValidator() {

		@Override
		void parse(String value) throws Exception {
			Float.parseFloat(value);
		}
	};
	private static final ConfigOptionViewType.Validator longValidator = new ParsingValidator() {

		@Override
		void parse(String value) throws Exception {
			Long.parseLong(value);
		}
	};
	private static final ConfigOptionViewType.Validator doubleValidator = new ParsingValidator() {

		@Override
		void parse(String value) throws Exception {
			Double.parseDouble(value);
		}
	};

	/**
	 * Maps only the primitive classes; boxed types such as Integer.class, like any other class,
	 * throw IllegalArgumentException.
	 */
	static ConfigOptionViewType.Validator numberValidator(Class<?> type) {
		if (type == int.class)
			return intValidator;
		if (type == long.class)
			return longValidator;
		if (type == float.class)
			return floatValidator;
		if (type == double.class)
			return doubleValidator;
		throw new IllegalArgumentException();
	}

	/**
	 * Accepts a bracketed list such as "[1,2]": the value is trimmed and the brackets stripped,
	 * "[]" passes, and each element is passed untrimmed to the wrapped validator, so for
	 * intValidator "[1, 2]" checks " 2" and fails.
	 */
	public static class ArrayValidator<V extends ConfigOptionViewType.Validator> implements ConfigOptionViewType.Validator {

		final V validator;

		public ArrayValidator(V validator) {
			this.validator = validator;
		}

		@Override
		public boolean validate(String value) {
			value = value.trim();
			if (value.startsWith("[") && value.endsWith("]")) {
				value = value.substring(1, value.length() - 1);
				// String.split drops trailing empty strings, so without this check "[1,]" would
				// split to just "1" and pass.
				if (value.startsWith(",") || value.endsWith(",") || value.contains(",,")) {
					return false;
				} else if (value.length() == 0) {
					return true;
				} else {
					for (String str : value.split(",")) {
						if (!validator.validate(str)) {
							return false;
						}
					}
					return true;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * A value is valid when equalToValue matches it to any constant; an empty values array rejects
	 * every string.
	 */
	public static class EnumValidator implements ConfigOptionViewType.Validator {

		final Enum[] values;

		public EnumValidator(Enum[] values) {
			this.values = values;
		}

		@Override
		public boolean validate(String value) {
			for (Enum en : values) {
				if (equalToValue(value, en))
					return true;
			}
			return false;
		}
	}

	/**
	 * Stores its value as the string "true" or "false".
	 */
	static class Bool extends ConfigOptionViewType<CustomCheckBox, Context> {

		@Override
		public int getId() {
			return 1;
		}

		@Override
		public CustomCheckBox createView(Context context) {
			return new CustomCheckBox(context);
		}

		@Override
		public void setValue(CustomCheckBox view, String value) {
			// Null shows unchecked, and Boolean.valueOf turns any string other than a
			// case-insensitive "true" into false; the silent setter keeps this from calling
			// onValueChanged.
			view.setCheckedSilently(value != null ? Boolean.valueOf(value) : false);
		}

		@Override
		public void subscribeOnValueChange(final CustomCheckBox view, final OnValueChangedListener valueListener) {
			view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					valueListener.onValueChanged(getValue(view));
				}
			});
		}

		private String getValue(CustomCheckBox view) {
			return String.valueOf(view.isChecked());
		}
	}

	/**
	 * All text types share id 0; the label shows the value unchanged and getValue reads the same
	 * text back, leaving subclasses to decide how edits happen.
	 */
	static abstract class Text extends ConfigOptionViewType<TextView, Context> {

		public Text() {
			super();
		}

		public Text(Validator validator) {
			super(validator);
		}

		@Override
		public int getId() {
			return 0;
		}

		@Override
		public TextView createView(Context context) {
			return new TextView(context);
		}

		@Override
		public void setValue(TextView view, String value) {
			view.setText(value);
		}

		protected String getValue(TextView v) {
			return v.getText().toString();
		}
	}

	/**
	 * The value is a JSON array of enum constants, as Gson writes them, and the element check is
	 * the enum match wrapped in the array check.
	 */
	public static class MultiChoiceList extends Text {

		final Enum[] values;
		final String[] stringValues;
		Gson gson = new Gson();

		public MultiChoiceList(Enum[] values) {
			super(new ArrayValidator(new EnumValidator(values)));
			this.values = values;
			stringValues = new String[values.length];
			// Dialog labels use the SerializedName value when present, else name(), and keep the
			// same index as values so a checked position maps back to its constant.
			for (int i = 0; i < values.length; i++) {
				SerializedName name = ConfigUtils.getSerializedNameAnnotation(values[i]);
				stringValues[i] = name != null ? name.value() : values[i].name();
			}
		}

		@Override
		public void subscribeOnValueChange(final TextView view, final OnValueChangedListener valueListener) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current selection is rebuilt on every click from the label text, parsed
					// as JSON into the concrete enum array type of values; an empty label leaves
					// every item unchecked.
					final boolean[] checkedItems = new boolean[values.length];
					String currValues = view.getText().toString();
					final ArrayList<Enum> validValues = new ArrayList<>();
					if(!TextUtils.isEmpty(currValues)) {
						Enum[] jsonVals = gson.fromJson(currValues, values.getClass());
						for (Enum val : jsonVals) {
							validValues.add(val);
						}
					}
					for (int i = 0; i<values.length; i++)
						checkedItems[i] = validValues.contains(values[i]);
					AlertDialog dialog = new AlertDialog.Builder(view.getContext())
							.setMultiChoiceItems(stringValues, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which, boolean isChecked) {
									// The dialog writes into this same array, which the OK handler
									// then reads.
									checkedItems[which] = isChecked;
								}
							})
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The result follows the declaration order of values, not tap
									// order: checking the third item and then the first gives
									// [first, third].
									validValues.clear();
									for (int i = 0; i < checkedItems.length; i++) {
										if (checkedItems[i]) {
											validValues.add(values[i]);
										}
									}
									String newValue = gson.toJson(validValues);
									view.setText(newValue);
									valueListener.onValueChanged(newValue);
								}
							})
							.create();
					dialog.show();
				}
			});
		}
	}

	/**
	 * inputType is applied to the EditText in the dialog; with a validator, the second constructor
	 * passes it to Text.
	 */
	static class DialogTextInput extends Text {

		private final int inputType;

		DialogTextInput(int inputType) {
			this.inputType = inputType;
		}

		DialogTextInput(int inputType, Validator validator) {
			super(validator);
			this.inputType = inputType;
		}

		@Override
		public void subscribeOnValueChange(final TextView view, final OnValueChangedListener valueListener) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Context context = v.getContext();
					final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					final EditText editText = new EditText(context);
					editText.setInputType(inputType);
					editText.setText(view.getText());
					// Puts the caret after the existing text.
					editText.setSelection(view.getText().length());
					editText.setMinLines(1);
					editText.setMaxLines(5);
					// With horizontal scrolling off, long text wraps over up to five lines instead
					// of one scrolling line.
					editText.setHorizontallyScrolling(false);
					final AlertDialog dialog = new AlertDialog.Builder(context)
							.setView(editText)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									final String value = getValue(editText);
									view.setText(value);
									valueListener.onValueChanged(value);
									dialog.dismiss();
								}
							})
							.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.create();
					// Runs on every dismissal, including CANCEL. The label and the listener are
					// only updated from OK or the IME Done action.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Hides the keyboard 200 ms after dismissal, using the label's window
							// token.
							editText.postDelayed(new Runnable() {
								@Override
								public void run() {
									inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
								}
							}, 200);
						}
					});
					// The Done action commits exactly as OK does and consumes the event; other
					// actions return false so default handling still runs.
					editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								String value = getValue(editText);
								view.setText(value);
								valueListener.onValueChanged(value);
								dialog.dismiss();
								return true;
							}
							return false;
						}
					});
					dialog.show();
					// The keyboard is requested 200 ms after show(), once the EditText is in the
					// shown dialog's window.
					editText.postDelayed(new Runnable() {
						@Override
						public void run() {
							inputMethodManager.showSoftInput(editText, 0);
						}
					}, 200);
				}
			});
		}
	}

	/**
	 * Remembers the last listener set so setSelectionSilently can detach it and then put it back.
	 */
	static class CustomSpinner extends Spinner {

		private OnItemSelectedListener listener;

		public CustomSpinner(Context context) {
			super(context);
		}

		@Override
		public void setOnItemSelectedListener(OnItemSelectedListener listener) {
			this.listener = listener;
			super.setOnItemSelectedListener(listener);
		}

		public void setSelectionSilently(int position) {
			OnItemSelectedListener tmpListener = listener;
			setOnItemSelectedListener(null);
			setSelection(position);
			setOnItemSelectedListener(tmpListener);
		}
	}

	/**
	 * Values are enums, checked by EnumValidator, or plain objects, for which the Object[]
	 * constructor passes no validator.
	 */
	static class List extends ConfigOptionViewType<CustomSpinner, Context> {

		private final Object[] values;

		List(Enum[] values) {
			super(new EnumValidator(values));
			this.values = values;
		}

		List(Object[] values) {
			this.values = values;
		}

		@Override
		public int getId() {
			return 2;
		}

		@Override
		public CustomSpinner createView(Context context) {
			return new CustomSpinner(context);
		}

		@Override
		public void bindView(final CustomSpinner view) {
			// The adapter shows each value through its toString.
			ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, values);
			view.setAdapter(adapter);
		}

		/**
		 * Null and unmatched values throw; the first value equalToValue matches is selected
		 * without calling the listener.
		 */
		@Override
		public void setValue(CustomSpinner view, String value) {
			if (value == null)
				throw new IllegalArgumentException("Value can't be null, please specify default one");
			for (int i = 0; i < values.length; i++) {
				if (equalToValue(value, values[i])) {
					view.setSelectionSilently(i);
					return;
				}
			}
			throw new IllegalArgumentException("Wrong value: " + value);
		}

		@Override
		public void subscribeOnValueChange(final CustomSpinner view, final OnValueChangedListener valueListener) {
			view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int selectedIndex, long id) {
					valueListener.onValueChanged(getValue(view));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		/**
		 * Reports null while the spinner is not VISIBLE; an enum with a SerializedName reports
		 * that name, so a constant annotated "fast" gives "fast", and any other item gives its
		 * toString.
		 */
		private String getValue(CustomSpinner view) {
			if (view.getVisibility() != View.VISIBLE)
				return null;
			Object obj = view.getSelectedItem();
			if (obj instanceof Enum) {
				SerializedName name = ConfigUtils.getSerializedNameAnnotation((Enum) obj);
				if (name != null)
					return name.value();
			}
			return obj.toString();
		}
	}

	/**
	 * For an enum, one pair of surrounding double quotes is stripped first, so a JSON array
	 * element such as "\"fast\"" matches; then the SerializedName value and then toString are
	 * tried.
	 */
	private static boolean equalToValue(String value, Object obj) {
		if (!(obj instanceof Enum)) {
			return equalToStringValue(value, obj);
		} else {
			if (value.startsWith("\"") && value.endsWith("\""))
				value = value.substring(1, value.length() - 1);
			Enum enumValue = (Enum) obj;
			SerializedName name = ConfigUtils.getSerializedNameAnnotation(enumValue);
			if (name != null && value.equals(name.value()))
				return true;
			return equalToStringValue(value, obj);
		}
	}

	private static boolean equalToStringValue(String value, Object obj) {
		return (obj.toString().equals(value));
	}

	/**
	 * Same listener save-and-restore pattern as CustomSpinner.
	 */
	private static class CustomCheckBox extends CheckBox {

		private OnCheckedChangeListener listener;

		public CustomCheckBox(Context context) {
			super(context);
		}

		@Override
		public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
			this.listener = listener;
			super.setOnCheckedChangeListener(listener);
		}

		private void setCheckedSilently(boolean checked) {
			OnCheckedChangeListener tmpListener = listener;
			setOnCheckedChangeListener(null);
			setChecked(checked);
			setOnCheckedChangeListener(tmpListener);
		}
	}
}
