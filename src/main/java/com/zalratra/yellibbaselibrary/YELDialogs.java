/*
 * Static helpers that build and show AlertDialogs, each reporting button presses through a
 * caller-supplied listener interface. showPromptDialog, showYesNoDialog and showCustomDialog map
 * fixed buttons to listener methods, and ShowDialog reuses showCustomDialog with a single OK
 * button. The ShowHint pair keeps a per-key opt-out through YELTools settings. The layout and
 * image variants hand their view to the listener before the dialog is shown.
 */
package com.zalratra.yellibbaselibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class YELDialogs
{
    public interface OnPromptDialogResponse
    {
        void OnPositive(String text);
        void OnNegative();
    }

    /**
     * onButton1, onButton2 and onButton3 answer the positive, neutral and negative buttons of
     * showCustomDialog.
     */
    public interface OnCustomDialogResponse
    {
        void onButton1(DialogInterface dialog, int which);
		void onButton2(DialogInterface dialog, int which);
		void onButton3(DialogInterface dialog, int which);
    }
	public interface OnYesNoDialogResponse
    {
        void onYes(DialogInterface dialog, int which);
		void onNo(DialogInterface dialog, int which);
    }
	
	public interface OnDialogResponse
    {
        void onOK(DialogInterface dialog);
    }

    /**
     * OnInitializeView runs after the dialog is created but before it is shown, so views in the
     * inflated layout can be filled in and the dialog kept for later dismissal.
     */
    public interface OnShowCustomDialog
    {
        void OnInitializeView(View view, AlertDialog dialog);
        void OnPositive();
        void OnNegative();
    }

    /**
     * Show a prompt box
     * @param context
     * @param title
     * @param msg
     * @param pOnPromptDialogResponse
     */
    public static void showPromptDialog(Context context, String title, String msg,
                                        final OnPromptDialogResponse pOnPromptDialogResponse)
    {
        // The listener must be non-null, as both buttons call it. Cancelling with back or an
        // outside touch calls neither method.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText edittext = new EditText(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins and padding are in pixels, while setTextSize(22) is in scaled pixels.
        lp.setMargins(10, 10, 10, 10);
        edittext.setLayoutParams(lp);
        edittext.setPadding(10, 10, 10, 10);
        edittext.setGravity(Gravity.CENTER);
        edittext.setTextSize(22);

        alert.setMessage(msg);
        alert.setTitle(title);
        alert.setView(edittext);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                pOnPromptDialogResponse.OnPositive(edittext.getText().toString());
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                pOnPromptDialogResponse.OnNegative();
            }
        });

        alert.show();
    }
	
    /**
     * Show a yes/no dialog
     * @param context
     * @param title
     * @param Message
     * @param pOnYesNoDialogResponse
     */
    public static void showYesNoDialog(Context context, String title, String Message,
									   final OnYesNoDialogResponse pOnYesNoDialogResponse)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // title must be non-null since isEmpty is called on it, and an empty title leaves the
        // dialog without one.
        if (!title.isEmpty())
        {
            builder.setTitle(title);
        }
		
		builder.setMessage(Message);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
			{
                 pOnYesNoDialogResponse.onYes(dialog, which);
            }
        });
		
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
			{
                 pOnYesNoDialogResponse.onNo(dialog, which);
            }
        });
		
        builder.create().show();
    }
	
	/**
	 * Show a custom dialog with 3 buttons
	 * @param context
	 * @param title
	 * @param Message
	 * @param button1_txt
	 * @param button2_txt
	 * @param button3_txt
	 * @param pOnCustomDialogResponse
	 */
	public static void showCustomDialog(Context context, String title, String Message, String button1_txt,
										String button2_txt, String button3_txt,
										final OnCustomDialogResponse pOnCustomDialogResponse)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!title.isEmpty())
        {
            builder.setTitle(title);
        }

		builder.setMessage(Message);

		// Each button appears only when its text is non-empty, and every text must be non-null.
		// For example, "OK", "" and "" give a single positive button.
		if (!button1_txt.isEmpty())
		{
			builder.setPositiveButton(button1_txt, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					pOnCustomDialogResponse.onButton1(dialog, which);
				}
			});
		}
		if (!button2_txt.isEmpty())
		{
			builder.setNeutralButton(button2_txt, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					pOnCustomDialogResponse.onButton2(dialog, which);
				}
			});
		}
		if (!button3_txt.isEmpty())
		{
			builder.setNegativeButton(button3_txt, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					pOnCustomDialogResponse.onButton3(dialog, which);
				}
			});
		}
		
        builder.create().show();
    }
	
	/**
	 * Show a simple dialog with OK button
	 * @param context
	 * @param title
	 * @param message
	 * @param pOnDialogResponse
	 */
	public static void ShowDialog(Context context, String title, String message, final OnDialogResponse pOnDialogResponse)
	{
		// Only the OK button exists, so onButton2 and onButton3 are never called; a null listener
		// is allowed because onButton1 checks it.
		showCustomDialog(context, title, message, "OK", "", "", new OnCustomDialogResponse()
		{
			@Override
			public void onButton1(DialogInterface dialog, int which)
			{
				if (pOnDialogResponse!=null)
				pOnDialogResponse.onOK(dialog);
			}

			@Override
			public void onButton2(DialogInterface dialog, int which)
			{

			}

			@Override
			public void onButton3(DialogInterface dialog, int which)
			{

			}
		});
	}
	
	/**
	 * Show a hint message with a "Do not show message again" CheckBox
	 * @param context
	 * @param Key
	 * @param message
	 * @return Return true if hint shown. False if the hint has been disabled.
	 */
	public static boolean ShowHint(final Context context, final String Key, String message,
								   final OnDialogResponse onDialogResponse)
	{
		// Any non-empty value stored under Key suppresses the hint and makes the method return
		// false, and ticking the box stores "1" there.
		final YELTools sft = new YELTools(context);
		String val=sft.GetSettings(Key);

		if (val.isEmpty())
		{
			final CheckBox cv = new CheckBox(context);
			cv.setText("Do not show this hint again.");

			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setView(cv)
					.setTitle("Hint")
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{	
							// The opt-out is saved only when OK is pressed with the box ticked.
							// Closing the dialog another way saves nothing and skips
							// onDialogResponse.
							if (cv.isChecked())
							{
								sft.SetSettings(Key, "1");
							}
							
							// onDialogResponse must be non-null, as it is called without a check.
							onDialogResponse.onOK(dialog);
						}
					});

			builder.show();

			return true;
		}

		return false;
	}

	/**
	 * Show a hint message with a "Do not show message again" CheckBox
	 * @param context
	 * @param Key
	 * @param message
	 */
	public static void ShowHint(final Context context, final String Key, String message)
	{
		// Uses the same check and opt-out as the overload above, but with no listener and no
		// return value.
		final YELTools sft = new YELTools(context);
		String val=sft.GetSettings(Key);

		if (val.isEmpty())
		{
			final CheckBox cv = new CheckBox(context);
			cv.setText("Do not show this hint again.");

			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setView(cv)
					.setTitle("Hint")
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (cv.isChecked())
							{
								sft.SetSettings(Key, "1");
							}
						}
					});

			builder.show();

		}
	}
	
	public static void hideVirtualKeyboard(Context context, View targetView)
    {
        // The keyboard is hidden for the window found through targetView's window token, so the
        // view should be attached to a window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
    }
	
	public static void showCustomLayoutDialog(Context context, int Layout_id, String Title, String Message,
											  String PosText, String NegText, final OnShowCustomDialog iOnShowCustomDialog)
	{
		// Create the dialog view
		View Dialog_view = LayoutInflater.from(context).inflate(Layout_id, null);

		// Build the dialog
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);

		// The layout was inflated with no parent, so root attributes that need one, such as
		// layout_width, are not applied.
		myAlertDialog.setView(Dialog_view);

		if (Title!=null)
			myAlertDialog.setTitle(Title);
		if (Message!=null)
            myAlertDialog.setMessage(Message);

		// Back and outside touches do nothing. If PosText and NegText are both null, only code
		// holding the dialog from OnInitializeView can close it.
		myAlertDialog.setCancelable(false);

		if (PosText!=null)
			myAlertDialog.setPositiveButton(PosText, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					iOnShowCustomDialog.OnPositive();
				}
			});
		if (NegText!=null)
			myAlertDialog.setNegativeButton(NegText, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// cancel() runs before OnNegative, while the positive button relies on
					// AlertDialog's own dismissal.
					dialog.cancel();
					iOnShowCustomDialog.OnNegative();
				}
			});

		final AlertDialog alertDialog = myAlertDialog.create();

		// Runs between create() and show(), so the listener sees the inflated views before they
		// appear and may keep alertDialog.
		iOnShowCustomDialog.OnInitializeView(Dialog_view, alertDialog);

		// Show the Alert Dialog box
		alertDialog.show();

		// Set after show(), asking the window to keep the soft keyboard hidden while the dialog is
		// open.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * OnSetupImageView lets the caller load the image into the view, and OnYes and OnCancel answer
	 * the two buttons.
	 */
	public interface OnShowImageDialog
	{
		void OnSetupImageView(ImageView imageIview);
		void OnYes();
		void OnCancel();

	}
	
	public static void showImageDialog(Context context, String Title, String YesText, String CancelText, final YELDialogs.OnShowImageDialog iOnShowImageDialog)
	{
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);

		if (Title!=null)
			myAlertDialog.setTitle(Title);

		if (YesText!=null)
			myAlertDialog.setPositiveButton(YesText, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					iOnShowImageDialog.OnYes();
				}
			});

		if (CancelText!=null)
			myAlertDialog.setNegativeButton(CancelText, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					iOnShowImageDialog.OnCancel();
				}
			});
		// Back or an outside touch closes the dialog without calling OnYes or OnCancel.
		myAlertDialog.setCancelable(true);

		ImageView img = new android.widget.ImageView(context);
		// Keeps the drawable's aspect ratio while the width fills the dialog.
		img.setAdjustViewBounds(true);
		// The caller sets the image before the dialog is built and shown, and null button texts
		// omit those buttons.
		iOnShowImageDialog.OnSetupImageView(img);

		RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		myParams.setMargins(10, 10, 10, 10);
		img.setLayoutParams(myParams);
		myAlertDialog.setView(img);

		myAlertDialog.show();
	}
}
