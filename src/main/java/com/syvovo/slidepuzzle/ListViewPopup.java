/*
 * Shows a full-screen dialog with a list built from values, a title and one button. Each row is
 * drawn by CustomArrayAdapter, which maps positions 0 to 3 to 3x3 through 6x6 puzzle previews. In
 * puzzle-size mode it also ticks the row that matches the size stored under TR_PUZZLE_SIZE. Row
 * clicks go to the caller's listener. The button, the close icon and hide all dismiss the dialog
 * and clear isClicked on the owning SlidePuzzleActivity, so the context passed in must be that
 * activity.
 */
package com.syvovo.slidepuzzle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;

public class ListViewPopup extends Dialog implements android.view.View.OnClickListener
{
	private View view = null;

	String values[];
	
	private Context context;
	private TextView titleTv;
	private Button btndialog;

	/**
	 * When true, the best-score and time headers are blanked and rows can show the current-size
	 * tick.
	 */
	private boolean isPuzzleSizeLV;
	
	public ListViewPopup( Context context, String values[], String popuptitle, 
			String btntitle, AdapterView.OnItemClickListener listener, 
			boolean isPSIZELV )
	{
		super(context, R.style.Transparent);
		
		this.context = context;
		this.values = values;
		this.isPuzzleSizeLV = isPSIZELV;
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.listviewpopup, null);
		ViewFactory.getInstance().scaleView(view);
		setContentView( view );
		
		titleTv = (TextView) findViewById(R.id.popuptitile);

		Typeface myTypeface = Util.getTypeFace();
		titleTv.setTypeface( myTypeface );
		titleTv.setText(popuptitle);
		
		btndialog = (Button) findViewById(R.id.btnlvpdialog);
		btndialog.setText(btntitle);
		
		btndialog.setOnClickListener( this );
		btndialog.setTypeface( myTypeface );
		
		findViewById( R.id.btncloselvp ).setOnClickListener( this );
		
		if( isPuzzleSizeLV ) {
			( (TextView)findViewById(R.id.txthighscore) ).setText("");
			( (TextView)findViewById(R.id.txttime) ).setText("");
		}
		
		ListView listView = (ListView)this.findViewById( R.id.listView2 );
		listView.setBackgroundColor( Color.TRANSPARENT );
		listView.setCacheColorHint( Color.TRANSPARENT );
		listView.setAdapter( new CustomArrayAdapter(getContext(), values ) );
		listView.setOnItemClickListener(listener);
		
		// Read after the adapter is set; getView uses it only when rows are drawn, which happens
		// after the constructor returns.
		pSize = SharedPreferenceManager.getInteger("TR_PUZZLE_SIZE", 3);
		
	}

	/**
	 * Current puzzle size, 3 when nothing is stored; getView compares it with position + 3.
	 */
	private int pSize;

	/**
	 * Posting show to the main looper lets code on any thread open the dialog.
	 */
	public void display() {

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				show();
			}
		});
	}

	@Override
	public void hide() {
		// Overridden so that hiding fully dismisses the dialog instead of only concealing the
		// window.
		dismiss();

		((SlidePuzzleActivity)context).isClicked = false;
	}

	/**
	 * The dialog button and the close icon are handled the same way.
	 */
	public void onClick(View v) {
		dismiss();

		((SlidePuzzleActivity)context).isClicked = false;
	}

	@Override
	public void onBackPressed() {
		return;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_SEARCH){
	     return true;
	     }else{
	         return super.onKeyDown(keyCode, event);
	     }
	}
	
	private class CustomArrayAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final String[] values;

	  public CustomArrayAdapter(Context context, String[] values) {
	    super(context, R.layout.listviewpopup, values);
	    this.context = context;
	    this.values = values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A fresh row is inflated on every call; convertView is not reused.
	    View rowView = inflater.inflate(R.layout.listviewpopuprow, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.txtlvpdesc);
	    TextView timeView = (TextView) rowView.findViewById(R.id.txtlvldesc2);
	    TextView scoreView = (TextView) rowView.findViewById(R.id.txtlvldesc3);
	    RelativeLayout iv = (RelativeLayout) rowView.findViewById(R.id.lvpivicon);
	    RelativeLayout ivbg = (RelativeLayout) rowView.findViewById(R.id.lvpiviconbg);
	    RelativeLayout rppp = (RelativeLayout) rowView.findViewById(R.id.rlppreview);
	    
	    ViewFactory.getInstance().scaleView(rowView);
	    
	    // Positions past 3 keep the layout's default preview background.
	    switch( position ) {
	    
	    case 0:
	    	
	    	rppp.setBackgroundResource(R.drawable.pp3x3_puz);
	    	break;
	    	
	    case 1:
	    	
	    	rppp.setBackgroundResource(R.drawable.pp4x4_puz);
	    	break;
	    	
	    case 2:
	    	
	    	rppp.setBackgroundResource(R.drawable.pp5x5_puz);
	    	break;
	    	
	    case 3:
	    	
	    	rppp.setBackgroundResource(R.drawable.pp6x6_puz);
	    	break;
	    }
	    
	    if( isPuzzleSizeLV ) {
	    	// Example: with pSize 4 only position 1 gets the tick, since 1 + 3 = 4.
	    	int prev = position+3;
	    	if( prev == pSize ) {
	    		iv.setBackgroundResource(R.drawable.tick_psize);
	    	}
	    } else ivbg.setBackgroundDrawable(null);
	    // A value containing a space is treated as a puzzle-size row: only the text before the
	    // first space is shown, e.g. "4x4 Puzzle" shows "4x4", and its stats are read from
	    // preferences keyed by size.
	    if( values[position].indexOf( " " ) >= 0 ) {
	    	
	    	int k = position + 3;
	    	// Position 2 gives k = 5 and the keys TR_PUZZLE5x5_TIME and TR_PUZZLE5x5_HSCORE.
	    	String keyPrefix = "TR_PUZZLE"+k+"x"+k;
	    
	    	textView.setText(values[position].substring( 0 , values[position].indexOf(" ") ));
	    	
	    	//Time
	    	String cTime = SharedPreferenceManager.getString(keyPrefix+"_TIME", "--:--:--" );
	    	
	    	// The default "--:--:--" means no time was saved, so the row reads "Not Completed Yet"
	    	// and hides the score.
	    	if( cTime.equalsIgnoreCase("--:--:--") ) {
	    		
	    		cTime = "Not Completed Yet";
	    		scoreView.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	timeView.setText(cTime);
	    	
	    	//Score
	    	scoreView.setText(SharedPreferenceManager.getInteger(keyPrefix+"_HSCORE", 0)+"");
	    	
	    	timeView.setTextColor( Color.BLUE );
	    	scoreView.setTextColor( Color.DKGRAY );
	    }
	    else {
	    	 // Rows without a space show the whole value and drop the time and score views.
	    	 timeView.setVisibility(View.GONE);
	    	 scoreView.setVisibility(View.GONE);
	    	 textView.setText(values[position]);
	    }
	    
	    return rowView;
	  }
	}

}
