/*
 * Static helpers that build and show Android dialogs, a popup menu, and a grid of icon buttons,
 * each reporting taps to a caller-supplied listener. The list, icon-list, selection, radio and
 * popup helpers wrap the listener so that it receives the zero-based index of the tapped entry in
 * the caller's list. For the grid, showGridMenu turns IconButton entries into rows of
 * RelativeLayout cells and registers each cell with a YELGridLayout. If a parent layout is given,
 * it adds the grid there and, after layout, places it above or below an anchor view, shifted left
 * so it fits the screen width. YELGridLayout then paints toggle and group state using the
 * ButtonSkin backgrounds. The grid and screen-metric helpers cast the Context to Activity, so they
 * need an Activity.
 */
package com.zalratra.yellibbaselibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Has no instance state; every method here is static, and the grid state lives in the nested
 * types.
 */
public class YELMenu {


	/**
	 *
	 * Méthode permettant d'afficher une liste de choix dans un menu..
	 * Exemple : MENU / Sélection de zone : [Piste1,Piste2,Piste3,...]
	 * @param pTitle Titre du menu
	 * @param pItems Valeurs de la liste
	 * @param pOnShowSelection interface
	 */
	public static void showMenu(Context pContext,String pTitle,  ArrayList<String> pItems, final OnShowSelection pOnShowSelection) {


		// The array keeps the list order, so the `which` index given to the click listener is also
		// the index into pItems.
		String[] lTabItems = new String[pItems.size()];
		for (int i = 0; i < pItems.size();i++)
		{
			lTabItems[i] = pItems.get(i);
		}

		// select_dialog_item is the platform's one-line row layout for dialog lists.
		ArrayAdapter<String> lArrayAdapter = new ArrayAdapter<String>(pContext,
				android.R.layout.select_dialog_item, lTabItems);

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);

		// Title
		if (pTitle != null)
			if (!pTitle.isEmpty())
				builder.setTitle(pTitle);


		// Adapter
		builder.setAdapter(lArrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// `which` is the zero-based row position, passed on as pItemId.
				pOnShowSelection.onClick(dialog, which);
			}
		});

		// Create and Show
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * For menu
	 */
	public interface OnShowSelection
	{
		/**
		 * pItemId is a row index, not a resource or menu id.
		 */
		void onClick(DialogInterface pDialogInterface, int pItemId);
	}

	//__________________________________________________________________________________________________________________________________________
	//__________________________________________________________________________________________________________________________________________


	public static class YELMenuItem
	{
		/**
		 * Label of the row; the adapter shows it through toString().
		 */
		public String text;
		/**
		 * Drawable resource drawn at the start of the row.
		 */
		public int iconResourceID;
		/**
		 * Tint colour in hex, with or without a leading '#'; null shows the icon untinted.
		 */
		public String colorString;

		public YELMenuItem(String text,int iconResourceID,String colorString)
		{
			this.text = text;
			this.iconResourceID = iconResourceID;
			this.colorString = colorString;
		}

		@Override
		public String toString() {
			// ArrayAdapter fills text1 with each element's toString(), so this decides the visible
			// label.
			return text;
		}
	}

	//__________________________________________________________________________________________________________________________________________

	/**
	 *
	 * Méthode permettant d'afficher une liste de choix dans un menu..
	 * Exemple : MENU / Sélection de zone : [Piste1,Piste2,Piste3,...]
	 * @param pTitle Titre du menu
	 * @param pItems Valeurs de la liste
	 * @param pOnShowSelection interface
	 */
	public static void showMenuWithIcons(final Context pContext, String pTitle,  final ArrayList<YELMenuItem> pItems, final OnShowSelection pOnShowSelection) {


		// Adapter
		ArrayAdapter<YELMenuItem> listAdapter = new ArrayAdapter<YELMenuItem>(pContext, android.R.layout.select_dialog_item, android.R.id.text1, pItems) {
			// The base adapter inflates or reuses the row and sets the text, then the icon is
			// added on top. The icon is set on every call, so recycled rows never keep a previous
			// row's icon.
			public View getView(int position, View convertView, ViewGroup parent) {


					View view = super.getView(position, convertView, parent);

					TextView textView = view.findViewById(android.R.id.text1);

					// With no colour, the icon is set straight from its resource id without any
					// tint.
					if (pItems.get(position).colorString != null)
					{
						// Drawables loaded from one resource share state, so this one is mutated
						// before the tint and other users of the same icon keep their colours.
						Drawable drawable = pContext.getResources().getDrawable(pItems.get(position).iconResourceID).mutate();

						String colorString = pItems.get(position).colorString;
						// For example, "FF0000" becomes "#FF0000". A string that Color.parseColor
						// cannot read makes it throw IllegalArgumentException while the row is
						// drawn.
						if (!colorString.contains("#"))
							colorString = "#" + colorString;
						// SRC_ATOP paints the colour only over the icon's opaque pixels, so its
						// shape is kept.
						drawable.setColorFilter(Color.parseColor(colorString), PorterDuff.Mode.SRC_ATOP);
						// Passing the drawable as the first argument puts it at the left of the
						// text, sized to its intrinsic bounds.
						textView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
					}
					else
						textView.setCompoundDrawablesWithIntrinsicBounds(pItems.get(position).iconResourceID,0,0,0);

					// 10dp rounded to pixels. At a density of 1.5 that gives (int)(15 + 0.5) = 15 px.
					int dp10 = (int) (10 * pContext.getResources().getDisplayMetrics().density + 0.5f);
					textView.setCompoundDrawablePadding(dp10);


				return view;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);

		// Title
		if (pTitle != null)
			if (!pTitle.isEmpty())
				builder.setTitle(pTitle);


		// Adapter
		builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// `which` indexes pItems because the adapter wraps that same list.
				pOnShowSelection.onClick(dialog, which);
			}
		});

		// Create and Show
		AlertDialog alert = builder.create();
		alert.show();

	}

	//__________________________________________________________________________________________________________________________________________
	//__________________________________________________________________________________________________________________________________________

	/**
	 *
	 * Méthode permettant d'afficher une liste de choix dans un menu..
	 * Exemple : MENU / Sélection de zone : [Piste1,Piste2,Piste3,...]
	 * @param pTitle Titre du menu
	 * @param pItems Valeurs de la liste
	 * @param pOnShowSelection interface
	 */
	public static void showSelection(Context pContext,String pTitle,  ArrayList<String> pItems, final OnShowSelection pOnShowSelection) {


		// setItems takes CharSequence[], so the strings are copied into an array of exactly the
		// list's size.
		CharSequence[] lTabItems = pItems.toArray(new CharSequence[pItems.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);

		// Title
		if (pTitle != null)
			if (!pTitle.isEmpty())
				builder.setTitle(pTitle);


		// Items
		builder.setItems(lTabItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pOnShowSelection.onClick(dialog, which);
			}
		});

		// Create and Show
		AlertDialog alert = builder.create();
		alert.show();

	}


	//__________________________________________________________________________________________________________________________________________
	//__________________________________________________________________________________________________________________________________________




	/**
	 *
	 * Méthode permettant d'afficher une liste de choix dans un menu..
	 * Exemple : MENU / Sélection de zone : [Piste1,Piste2,Piste3,...]
	 * @param pItems Valeurs de la liste
	 * @param pOnShowPopup interface
	 */
	public static void showPopup(Context pContext,View pView ,ArrayList<String> pItems, final OnShowPopup pOnShowPopup) {


		// The popup is anchored to pView and shows below or above it as the platform decides.
		PopupMenu popupMenu = new PopupMenu(pContext, pView);
		for (int i=0;i<pItems.size();i++)
		{
			// Each item's order is its index in pItems, so getOrder() tells which one was tapped.
			popupMenu.getMenu().add(0, 0, i, pItems.get(i).toString());
		}

		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			// The value returned by the listener tells PopupMenu whether the click was handled.
			public boolean onMenuItemClick(MenuItem item) {
				// pItemId is the zero-based index of the tapped entry in pItems.
				return pOnShowPopup.onClick(item,item.getOrder());
			}
		});
	popupMenu.show();

	}

	/**
	 * Implementations return true when they have handled the tap.
	 */
	public interface OnShowPopup
	{
		/**
		 * pItemId is the item's order, which showPopup sets to its zero-based index in pItems.
		 */
		boolean onClick(MenuItem pMenuItem, int pItemId);
	}

	//__________________________________________________________________________________________________________________________________________
	//__________________________________________________________________________________________________________________________________________

	/**
	 *
	 * Méthode permettant d'afficher une liste de choix dans un menu..
	 * Exemple : MENU / Sélection de zone : [Piste1,Piste2,Piste3,...]
	 * @param pTitle Titre du menu
	 * @param pItems Valeurs de la liste
	 * @param pCheckedItemIndex Index de l'item encoché
	 * @param pOnShowPopupRadioSelection interface
	 */
	public static void showPopupRadioButtons(Context pContext,String pTitle,  ArrayList<String> pItems,int pCheckedItemIndex, final OnShowPopupRadioSelection pOnShowPopupRadioSelection) {


		// pCheckedItemIndex selects the row checked on opening; -1 opens with none checked.
		CharSequence[] lTabItems = pItems.toArray(new CharSequence[pItems.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(pContext);

		// Title
		if (pTitle != null)
			if (!pTitle.isEmpty())
				builder.setTitle(pTitle);


		// Adapter
		builder.setSingleChoiceItems(lTabItems, pCheckedItemIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Called on every radio tap while the dialog stays open; the boolean it returns is
				// not used.
				pOnShowPopupRadioSelection.onSelectionClick(dialog, which);
			}
		});

		// Buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The checked row is read from the dialog's ListView, so the value reflects the
				// last radio tap.
				ListView lv = ((android.app.AlertDialog) dialog).getListView();
				// This is ListView.INVALID_POSITION (-1) when no row is checked, for example when
				// the dialog opened with -1 and the user tapped nothing.
				int lCheckedIndex = lv.getCheckedItemPosition(); // Get checked item index
				pOnShowPopupRadioSelection.onOKClicked(dialog, lCheckedIndex);
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the Cancel button reaches this. A back-key or outside-tap cancel does not,
				// since no cancel listener is set.
				pOnShowPopupRadioSelection.onCancelClicked(dialog);
			}
		});

		// Create and Show
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * For menu
	 */
	public interface OnShowPopupRadioSelection
	{
		/**
		 * Return values of all three methods are discarded by showPopupRadioButtons.
		 */
		boolean onSelectionClick(DialogInterface pDialogInterface,int pItemId);
		boolean onOKClicked(DialogInterface pDialogInterface,int pItemId);
		boolean onCancelClicked(DialogInterface pDialogInterface);
	}


	//__________________________________________________________________________________________________________________________________________
	//__________________________________________________________________________________________________________________________________________

	public static float getScaleFactor(Context pContext) {
	// Lecture de la densité de l’écran
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) pContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The density factor converts dp to pixels, for example 1.5 makes 10dp become 15px. The
		// cast throws ClassCastException if the Context is not an Activity.
		return metrics.density;
	}

	//__________________________________________________________________________________________________________________________________________


	//__________________________________________________________________________________________________________________________________________

	public static int[] getScreenSize(Context pContext) {
		// Requires an Activity context, as in getScaleFactor.
		Display display = ((Activity) pContext).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// Index 0 is the width and index 1 is the height, both in pixels.
		return new int[] {size.x, size.y};
	}

	//__________________________________________________________________________________________________________________________________________
	//__________________________________________________________________________________________________________________________________________

	public static class GridPosition
	{
		/**
		 * RelativeLayout that receives the grid as a child; the grid's X and Y are set in its
		 * coordinates.
		 */
		RelativeLayout mParentView;
		/**
		 * Anchor view the grid is placed against.
		 */
		View mView;
		/**
		 * TOP puts the grid above the anchor; any other value, BOTTOM included, puts it below.
		 */
		int mPosition;

		public static final int TOP = 0;
		public static final int BOTTOM = 1;

		public GridPosition(RelativeLayout pParentView,View pView,int pPosition)
		{
			mParentView = pParentView;
			mView = pView;
			mPosition = pPosition;
		}
	}
	//__________________________________________________________________________________________________________________________________________

	public static class ButtonSkin
	{
		/**
		 * Used by toggle and unToggle; when the caller passes no skin, these defaults still drive
		 * the toggled and untoggled backgrounds.
		 */
		int backgroundResourceID =  R.drawable.yel_selector_grid_menu;
		int pressedBackgroundResourceID = R.drawable.yel_selector_grid_menu_toggle;
		public void setBackgroundResourceID(int pBackgroundResourceID)
		{
			backgroundResourceID = pBackgroundResourceID;
		}
		public void setPressedBackgroundResourceID(int pPressedBackgroundResourceID)
		{
			pressedBackgroundResourceID = pPressedBackgroundResourceID;
		}

	}
	//__________________________________________________________________________________________________________________________________________

	public static YELGridLayout showGridMenu(Context pContext, GridPosition pParentView,ArrayList<IconButton> pItems, int pColumns, int pRows, int pWidth, int pHeight) {
		// Same as the full overload with no ButtonSkin.
		return showGridMenu(pContext, pParentView, pItems,pColumns , pRows, pWidth,  pHeight,null);
	}
	@SuppressLint("NewApi")
	public static YELGridLayout showGridMenu(Context pContext, GridPosition pParentView,ArrayList<IconButton> pItems, int pColumns, int pRows, int pWidth, int pHeight,ButtonSkin pButtonSkin)
	{
		// Creating the grid also stores it as YELGridLayout.instance.
		final YELGridLayout llContainer = new YELGridLayout(pContext, pParentView);
		llContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		llContainer.setOrientation(LinearLayout.VERTICAL);


		// Variables
		 RelativeLayout rl ;
		 LinearLayout.LayoutParams lplButton;
		 ImageView ivButton ;
		 TextView tvLabel ;
		 LinearLayout.LayoutParams lpl;
		 LinearLayout lay;
		 RelativeLayout.LayoutParams lpllay;

		 LinearLayout.LayoutParams lplTextView;

		 LinearLayout.LayoutParams lpls ;

		// The default skin is used for toggle painting, but the initial cell background is set
		// only from a caller-supplied skin.
		final ButtonSkin lButtonSkin = pButtonSkin==null? new ButtonSkin() : pButtonSkin;

		final ArrayList<IconButton> fItems = pItems;

		// Starts at -1 and is incremented before each cell, so cell (r, c) maps to item r *
		// COLUMNS + c. For example, with 3 columns, row 1 column 2 is item 5.
		int lItemIndex =-1;
		final int ROWS = pRows;
		final int COLUMNS = pColumns;
		// Loop Rows
		for (int r=0;r<ROWS;r++)
		{
			// Buttons Row
			LinearLayout llRow = new LinearLayout(pContext);
			lpl  = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llRow.setLayoutParams(lpl);
			llRow.setOrientation(LinearLayout.HORIZONTAL);

			// Loop Buttons
			for (int c=0;c<COLUMNS;c++)
			{
				lItemIndex++;
				// Final copies are needed because the click listener captures them.
				final int llIndex = lItemIndex;
				final int llc = c;
					 rl = new RelativeLayout(pContext);

				// Cells past the end of pItems are neither added nor registered. For example, 4
				// items in 3 columns and 2 rows give a second row with one cell.
				if (lItemIndex<pItems.size()) {
				// Width and height are in dp and converted to pixels, for example 80dp at density
				// 2 gives 160px.
				lplButton = new LinearLayout.LayoutParams((int) (pWidth * getScaleFactor(pContext)), (int) (pHeight * getScaleFactor(pContext)));
					// The first column has no left margin so the grid lines up with its left edge;
					// other cells get 2dp on every side, making a 4dp gap between neighbours.
					if (llc==0)
						lplButton.setMargins(0, (int) (2 * getScaleFactor(pContext)), (int) (2 * getScaleFactor(pContext)), (int) (2 * getScaleFactor(pContext)));
					else lplButton.setMargins((int) (2 * getScaleFactor(pContext)), (int) (2 * getScaleFactor(pContext)), (int) (2 * getScaleFactor(pContext)), (int) (2 * getScaleFactor(pContext)));

				// Layout
					rl.setLayoutParams(lplButton);

				// Clickable background, except for spacers
					if (pItems.get(llIndex).mGroupId!=IconButton.BUTTON_SPACE) {
						// Spacer cells get no background and no listener, so they only take up
						// room.
						if (pButtonSkin!=null)
							rl.setBackgroundResource(pButtonSkin.backgroundResourceID);
						rl.setClickable(true);
						final ButtonSkin lfButtonSkin = lButtonSkin;
						// OnTap runs after any toggle painting for every non-spacer button, so
						// each of them needs a non-null listener.
						rl.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Toggle button
								if (fItems.get(llIndex).mGroupId==IconButton.BUTTON_TOGGLE) {
									// Paints from the current state first; the state is flipped at
									// the next step, so isToogled() returns the new state only
									// after the repaint.
									if (fItems.get(llIndex).isToogled())
										llContainer.unToggle(llIndex,lfButtonSkin);
									else
										llContainer.toggle(llIndex,lfButtonSkin);

									fItems.get(llIndex).setToogle(fItems.get(llIndex).isToogled() ? false : true);
								}
								// Toggle button with group options
								else if (fItems.get(llIndex).mGroupId!=IconButton.BUTTON_NORMAL) {
									// Any other group id is handled as an exclusive group;
									// toggleGroup does nothing for negative ids such as values
									// below BUTTON_SPACE.
									llContainer.toggleGroup(llIndex,lfButtonSkin);
								}

								// On tap button
								(fItems.get(llIndex).mOnIconButtonListener).OnTap(v,llIndex, llContainer);
							}
						});
					}
				// Spacers are added as well, so they keep their place in the row.
				llRow.addView(rl);

				// Vertical holder centred in the cell, with the icon above the label.
				lay = new LinearLayout(pContext);
					lpllay = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lpllay.addRule(RelativeLayout.CENTER_IN_PARENT);
				lay.setLayoutParams(lpllay);
				lay.setOrientation(LinearLayout.VERTICAL);
				// Padding is 2 raw pixels, not dp.
				lay.setPadding(2,2,2,2);
				rl.addView(lay);

				ivButton  = null;
				// -1 means no icon, so the registered icon is null and setIcon must not be used
				// for this index.
				if (pItems.get(llIndex).mIconResourceID != -1) {
					ivButton = new ImageView(pContext);
					lpls = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lpls.gravity = Gravity.CENTER;
				ivButton.setLayoutParams(lpls);
					ivButton.setImageResource(pItems.get(llIndex).mIconResourceID);
				ivButton.setCropToPadding(true);
				ivButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ivButton.setClickable(false);
				lay.addView(ivButton);
				}

				tvLabel = null;
				// mLabel must be non-null; an empty string means no label, and the registered
				// label is then null.
				if (!pItems.get(llIndex).mLabel.isEmpty()) {
					tvLabel = new TextView(pContext);
					lplTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lplTextView.gravity = Gravity.CENTER;
				tvLabel.setLayoutParams(lplTextView);
					tvLabel.setGravity(Gravity.CENTER);
					tvLabel.setText(pItems.get(llIndex).mLabel);
					tvLabel.setTextColor(Color.WHITE);
					tvLabel.setClickable(false);
					lay.addView(tvLabel);

				}


				// Buttons are registered in pItems order, so a grid index is also the index into
				// pItems, which the toggle calls rely on.
				llContainer.addButton(pItems.get(llIndex),rl,tvLabel, ivButton);
			}
			}

		// addView
			llContainer.addView(llRow);

		}


		// Open on a view
if (pParentView!=null) {
	// Without a parent layout, the grid is only built and returned, and the caller must add it
	// somewhere.
	if (pParentView.mParentView!=null) {
		pParentView.mParentView.addView(llContainer);

		final Context mContext = pContext;
		final int mScreenWidth = getScreenSize(pContext)[0];

		// Start off screen until the real position is known
		llContainer.setY(getScreenSize(pContext)[1] + 10);

		final GridPosition fParentView = pParentView;
		final YELGridLayout fllContainer = llContainer;
		// post() runs after the grid has been laid out, so getWidth() and getHeight() are real
		// values instead of 0.
		llContainer.post(new Runnable() {
			public void run() {
				if (fParentView != null) {
					int[] lViewPos = new int[2];
					fParentView.mView.getLocationOnScreen(lViewPos);
					// setX and setY place the grid in its parent, so the anchor's place is taken
					// relative to the parent, not to the screen.
					int[] lParentPos = new int[2];
					fParentView.mParentView.getLocationOnScreen(lParentPos);
					float x = lViewPos[0] - lParentPos[0];
					float y = lViewPos[1] - lParentPos[1];
					float yShape = 0;

					if (fParentView.mPosition == GridPosition.TOP) {
						// The grid's bottom ends 2dp above the anchor's top. For example, with
						// anchor y 500, grid height 300 and density 2, the grid is placed at y =
						// 500 - 304 = 196.
						yShape = y - (fllContainer.getHeight() + (int) (2 * getScaleFactor(mContext)));

					} else {
						// The grid starts 2dp below the anchor's bottom edge.
						yShape = y + fParentView.mView.getHeight(); // bouton du menu
						yShape += (int) (2 * getScaleFactor(mContext));
					}

					// Gestion de la largeur
					float lRightX = x + fllContainer.getWidth();
					// Shifts left by the overflow. For example, x 600, width 300 and screen width
					// 800 give a right edge of 900, so x becomes 500.
					if (lRightX > mScreenWidth) {
						int lDecalage = (int) (lRightX - mScreenWidth);
						x = x - (lDecalage);
					}

					fllContainer.setX(x);
					fllContainer.setY(yShape);

				}
				}
		});
		}
}
		// The grid is returned whether or not it was attached to a parent.
		return llContainer;
	}

	//__________________________________________________________________________________________________________________________________________

	public static interface OnIconButtonListener
	{
		/**
		 * pIndex is the button's position in the original list; pGridMenu lets the handler change
		 * icons, labels or toggles.
		 */
		public void OnTap(View pView, int pIndex, YELGridLayout pGridMenu);
	}

	//__________________________________________________________________________________________________________________________________________

	public static class IconButton
	{
		/**
		 * Negative ids are special kinds of button; any id of 0 or more joins the buttons sharing
		 * that id in an exclusive group.
		 */
		public static final int BUTTON_TOGGLE = -1;
		public static final int BUTTON_NORMAL = -2;
		public static final int BUTTON_SPACE = -3;
		int mIconResourceID;
		String mLabel;
		OnIconButtonListener mOnIconButtonListener;
		int mGroupId;
		/**
		 * Only flipped for BUTTON_TOGGLE buttons; group buttons are only repainted, and this flag
		 * is not updated for them.
		 */
		boolean mSelected;

		public IconButton(String pLabel,int pIconResourceID, int pGroupId,OnIconButtonListener pOnIconButtonListener)
		{
			mLabel = pLabel;
			mIconResourceID = pIconResourceID;
			mOnIconButtonListener = pOnIconButtonListener;
			mGroupId = pGroupId;

			mSelected = false;

		}

		public void setToogle(boolean pSelectedState)
		{
			mSelected = pSelectedState;
		}

		public boolean isToogled()
		{
			return mSelected;
		}
	}

	//__________________________________________________________________________________________________________________________________________

	public static class YELGridLayout extends LinearLayout
	{
		Context mContext;
		/**
		 * One entry per registered cell, in the same order as the IconButton list.
		 */
		ArrayList<YELGridButtons> pItems;
		GridPosition mParentView;

		/**
		 * Each new grid overwrites this field. It holds only a weak reference to the last grid, so
		 * the grid and its Context can be freed once its screen is gone.
		 */
		public static WeakReference<YELGridLayout> instance;

		public static YELGridLayout getInstance()
		{
			// Returns null when no grid has been built or when the last one has been
			// garbage-collected.
			return instance == null ? null : instance.get();
		}

		public YELGridLayout(Context pContext, GridPosition pParentView)
		{
			super(pContext);

			// The most recently constructed grid replaces any earlier one.
			instance = new WeakReference<YELGridLayout>(this);

			mContext = pContext;

			pItems = new ArrayList<YELGridButtons>();
			mParentView = pParentView;
		}

		public void addButton( IconButton pIconButton,RelativeLayout pContainer, TextView pLabel, ImageView pIcon)
		{
			pItems.add(new YELGridButtons( pIconButton,pContainer, pLabel, pIcon));
		}

		public void setIcon(int pIndex, int pDrawableResourceID)
		{
			// mIcon is null for buttons created without an icon.
			pItems.get(pIndex).mIcon.setImageResource(pDrawableResourceID);
		}

		public void setLabel(int pIndex, String pLabel)
		{
			// mLabel is null for buttons created with an empty label.
			pItems.get(pIndex).mLabel.setText(pLabel);
		}



		public YELGridButtons getButton(int pIndex)
		{
			return pItems.get(pIndex);
		}

		public ArrayList<YELGridButtons> getButtons()
		{
			// Returns the live list, so changes to it affect the grid's index mapping.
			return pItems;
		}

		public void toggle(int pIndex, ButtonSkin pButtonSkin )
		{
			// Only the background changes; the button's mSelected flag is left as it is.
			getButtons().get(pIndex).mContainer.setBackgroundResource(pButtonSkin.pressedBackgroundResourceID);
		}

		public void unToggle(int pIndex, ButtonSkin pButtonSkin)
		{
			getButtons().get(pIndex).mContainer.setBackgroundResource(pButtonSkin.backgroundResourceID);
		}

		public void toggleGroup(int pIndex, ButtonSkin pButtonSkin)
		{
			// For example, if buttons 0, 1 and 2 share group 5 and button 1 is tapped, 0 and 2 are
			// untoggled and 1 is toggled, while other groups are left untouched.
			int lGroupId = getButtons().get(pIndex).mIconButton.mGroupId;
			for (int j=0;j<getButtons().size();j++)
			{
				if (lGroupId >= 0) {
					if (getButtons().get(j).mIconButton.mGroupId == lGroupId) {
						if (j != pIndex)
							unToggle(j,pButtonSkin);

						else
							toggle(j,pButtonSkin);
					}
				}
			}
		}



		public void show()
		{
			// The position is recomputed first because the anchor may have moved since the grid
			// was built.
			refreshPosition();

			setVisibility(VISIBLE);
		}
		public void hide()
		{
			setVisibility(GONE);
		}
		public boolean isVisible()
		{
			// INVISIBLE as well as GONE counts as not visible.
			return getVisibility()==VISIBLE;
		}

		/**
		 * Uses the same placement math as showGridMenu but runs at once, so it relies on the
		 * grid's current size, which is 0 before the first layout.
		 */
		public void refreshPosition()
		{
			// Open on a view
			if (mParentView!=null) {
				if (mParentView.mParentView!=null) {

					final int mScreenWidth = getScreenSize(mContext)[0];

					setY(getScreenSize(mContext)[1] + 10);

					final YELGridLayout fllContainer = this;
					float x = 0;
					float yShape = 0;




						if (mParentView != null) {
							int[] lViewPos = new int[2];
							// Both positions are on-screen coordinates, and their difference gives
							// the anchor's place inside the parent.
							mParentView.mView.getLocationOnScreen(lViewPos);
							int[] lParentPos = new int[2];
							mParentView.mParentView.getLocationOnScreen(lParentPos);
							x = lViewPos[0] - lParentPos[0];
							float y = lViewPos[1] - lParentPos[1];


							if (mParentView.mPosition == GridPosition.TOP) {
								yShape = y - (fllContainer.getHeight() + (int) (2 * getScaleFactor(mContext)));

							} else {
								yShape = y + mParentView.mView.getHeight(); // bouton du menu
								yShape += (int) (2 * getScaleFactor(mContext));
							}

							// Gestion de la largeur
							float lRightX = x + fllContainer.getWidth();
							if (lRightX > mScreenWidth) {
								int lDecalage = (int) (lRightX - mScreenWidth);
								x = x - (lDecalage);
							}

							// These values replace the off-screen Y set above.
							setX(x);
							setY(yShape);

						}


				}


			}
		}




		//----------------------------------------------------------------------------------------------------------------------
		public class YELGridButtons
			{
				// Buttons
				public RelativeLayout mContainer;
				public ImageView mIcon;
				public TextView mLabel;
				/**
				 * Pairs the cell views with the IconButton they were built from; mIcon and mLabel
				 * may be null.
				 */
				public IconButton mIconButton;

				public YELGridButtons(IconButton pIconButton,RelativeLayout pContainer,TextView pLabel, ImageView pIcon)
				{
					mIconButton = pIconButton;
					mContainer = pContainer;
					mLabel = pLabel;
					mIcon = pIcon;
				}
			}
		}

	//__________________________________________________________________________________________________________________________________________

	//__________________________________________________________________________________________________________________________________________
	//__________________________________________________________________________________________________________________________________________

	public static void setClickableView(Context pContext, View pView, int pDrawableResourceID,View.OnClickListener pOnClickListener) {


		// pDrawableResourceID is used as a theme attribute id and resolved through the context's
		// theme, not loaded as a drawable. An unresolved attribute yields 0, and
		// setBackgroundResource(0) removes the background.
		TypedArray a = pContext.obtainStyledAttributes(new int[]{
				pDrawableResourceID});
		pView.setBackgroundResource(a.getResourceId(0, 0));
		pView.setOnClickListener(pOnClickListener);
		// The TypedArray is recycled after use and must not be read again afterwards.
		a.recycle();

	}


	/**
	 * Permet de mettre un background style pour ressemblancer à un bouton
	 * @param pContext
	 * @param pView
	 */
	public static void setClickableView(Context pContext, View pView,View.OnClickListener pOnClickListener) {


		// Resolves the theme's selectable-item background, which gives the view the theme's
		// pressed highlight.
		TypedArray a = pContext.obtainStyledAttributes(new int[]{
				R.attr.selectableItemBackground});
		pView.setBackgroundResource(a.getResourceId(0, 0));
		pView.setOnClickListener(pOnClickListener);
		a.recycle();

	}
}
