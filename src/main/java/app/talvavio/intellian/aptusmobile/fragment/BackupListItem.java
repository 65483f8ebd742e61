/*
 * A list row that inflates a backup-item layout, shows one file name and keeps its selected state
 * in step with the bound data object. Selecting a row turns the title white and shows a view
 * button, and clicking that button reports the file name to the registered listener. setData must
 * bind data before any selection change.
 */
package app.talvavio.intellian.aptusmobile.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.util.UColorEffectButton;
import app.talvavio.intellian.aptusphone.R;

public class BackupListItem extends LinearLayout implements View.OnClickListener {

	public interface BackupItemListener {
		void onViewClicked(String fileName);
	}

	private Context context;
	private TextView textTitle;
	private UColorEffectButton btnView;
	private View background;
	private BackupItemListener listener;
	/**
	 * Held by reference, so setActivated writes isSelect straight back into the object passed to
	 * setData.
	 */
	private BackupFragment.BackupListItemObject data;

	public BackupListItem(Context context) {
		this(context, null);
	}

	public BackupListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public BackupListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_item_backup, this, true);

		initView();
	}

	private void initView() {
		background = findViewById(R.id.itemBackground);
		textTitle = (TextView) findViewById(R.id.textTitle);
		btnView = (UColorEffectButton) findViewById(R.id.btnView);
		btnView.setOnClickListener(this);
		// The button stays hidden until the row is activated.
		btnView.setVisibility(View.GONE);
	}
		
	public void setOnViewClickListener(BackupItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Even positions get the plain selector and odd ones the sky selector, so position 3 gets sky.
	 * A null data keeps the earlier binding.
	 */
	public void setData(int position, BackupFragment.BackupListItemObject data) {
		// Alternate row backgrounds
		if (position % 2 == 0)
			background.setBackgroundResource(R.drawable.selector_filemanager_listitem);
		else
			background.setBackgroundResource(R.drawable.selector_filemanager_listitem_sky);

		if(data != null) {
			this.data = data;
			textTitle.setText(data.fileName);
			setActivated(data.isSelect);
		}
	}

	@Override
	public void onClick(View v) {
		// Reads data.fileName, so a row must be bound before its button is clicked.
		if(v == btnView && listener != null)
			listener.onViewClicked(data.fileName);
	}


	public void onItemClicked() {
		// Toggles from the stored flag rather than the view's own activated state, so a stored
		// isSelect of true becomes false.
		setActivated(!data.isSelect);
	}

	@Override
	public void setActivated(boolean activated) {
		if(activated) {
			textTitle.setTextColor(0xFFFFFFFF);
			btnView.setVisibility(View.VISIBLE);
		} else {
			textTitle.setTextColor(0xFF000000);
			btnView.setVisibility(View.GONE);
		}

		// Stores the flag on the bound object, so calling this before setData fails with a null
		// reference.
		data.isSelect = activated;

		super.setActivated(activated);
	}
}
