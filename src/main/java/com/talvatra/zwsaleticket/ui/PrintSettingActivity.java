/*
 * Lets the user choose which fields are printed on a ticket through a set of toggle buttons. On
 * creation the toggles are bound, the saved flags are loaded into the static fields of
 * PrintSettingUtil, and each toggle is set to match its flag. After that, every toggle change
 * writes its new state straight into the matching static flag, so the shared flags change at once.
 * Only the submit action persists them, through PrintSettingUtil.setSetting.
 */
package com.talvatra.zwsaleticket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.talvatra.zwsaleticket.R;
import com.talvatra.zwsaleticket.base.BaseActivity;
import com.talvatra.zwsaleticket.utils.PrintSettingUtil;
import com.talvatra.zwsaleticket.utils.SharedPreferencesUtil;

public class PrintSettingActivity extends BaseActivity {

	private SharedPreferencesUtil sp;
	private ToggleButton tb_spot;
	private ToggleButton tb_tickettype;
	private ToggleButton tb_IDCard;
	private ToggleButton tb_expire;
	private ToggleButton tb_qty;
	private ToggleButton tb_visitdate;
	private ToggleButton tb_price;
	private ToggleButton tb_ticketno;
	private ToggleButton tb_ActivityName;
	private ToggleButton tb_SessionName;
	private ToggleButton tb_PlaceArea;
	private ToggleButton tb_seatName;
	private LinearLayout ll_posturl2;
	private ToggleButton tb_item;
	private ToggleButton tb_Tech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_setting);
		// The title text reads "Configuration"; the submit button is labelled with the shared save
		// string.
		setTitleText("配置");
		setSubmit(getString(R.string.app_button_save));
		// The order matters: initView must run first because initData dereferences every toggle.
		// setListener runs last so the initial setChecked calls do not pass through the handlers.
		initView();
		initData();
		setListener();
	}

	private void initData() {
		// The returned storage helper is kept in a field that the methods shown here do not read
		// again.
		sp = BaseApplication.getInstance().getSpUtil();// 获取存储
		// Refreshes the static flags from storage so the setChecked calls below show the saved
		// state rather than whatever values the flags held before.
		PrintSettingUtil.getSetting();
		// Each toggle mirrors exactly one static flag; the same pairing is repeated in setListener
		// and must stay consistent there when a field is added.
		tb_spot.setChecked(PrintSettingUtil.isspot);
		tb_tickettype.setChecked(PrintSettingUtil.istickettype);
		tb_IDCard.setChecked(PrintSettingUtil.isIDCard);
		tb_expire.setChecked(PrintSettingUtil.isexpire);
		tb_qty.setChecked(PrintSettingUtil.isqty);
		tb_visitdate.setChecked(PrintSettingUtil.isvisitdate);
		tb_price.setChecked(PrintSettingUtil.isprice);
		tb_item.setChecked(PrintSettingUtil.isitem);
		tb_Tech.setChecked(PrintSettingUtil.istech);
		tb_ticketno.setChecked(PrintSettingUtil.isticketno);
		tb_ActivityName.setChecked(PrintSettingUtil.isSelecttActivityName);
		tb_SessionName.setChecked(PrintSettingUtil.isSelectSessionName);
		tb_PlaceArea.setChecked(PrintSettingUtil.isPlaceArea);
		tb_seatName.setChecked(PrintSettingUtil.isseatName);

	}

	private void setListener() {
		// Each handler only assigns the static flag and persists nothing, so a change is written
		// to storage only when onSubmit runs.
		tb_spot.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isspot = isChecked;

			}
		});
		tb_tickettype.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.istickettype = isChecked;

			}
		});
		tb_IDCard.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isIDCard = isChecked;

			}
		});
		tb_expire.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isexpire = isChecked;

			}
		});
		tb_qty.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isqty = isChecked;

			}
		});
		tb_visitdate.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isvisitdate = isChecked;

			}
		});
		tb_price.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Price, item and tech follow the same pattern as the other handlers: the checked
				// state is copied directly with no further checks.
				PrintSettingUtil.isprice = isChecked;
			}
		});
		tb_item.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isitem = isChecked;
			}
		});
		tb_Tech.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.istech = isChecked;
			}
		});
		tb_ticketno.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isticketno = isChecked;

			}
		});
		tb_ActivityName.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag name is used exactly as PrintSettingUtil declares it, so a renamed flag
				// has to be renamed here and in initData too.
				PrintSettingUtil.isSelecttActivityName = isChecked;
			}
		});
		tb_SessionName.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isSelectSessionName= isChecked;

			}
		});
		tb_PlaceArea.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PrintSettingUtil.isPlaceArea=isChecked;
			}
		});
		tb_seatName.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This is the last pairing; any new toggle needs a lookup in initView, a
				// setChecked in initData and a handler here.
				PrintSettingUtil.isseatName =isChecked;
			}
		});
	}

	/**
	 * Each id is cast to ToggleButton, so the layout must declare these views as ToggleButton or
	 * the cast throws. An id missing from the layout leaves its field null, and initData then
	 * fails on it.
	 */
	private void initView() {
		tb_spot = (ToggleButton) findViewById(R.id.tb_spot);
		tb_tickettype = (ToggleButton) findViewById(R.id.tb_tickettype);
		tb_IDCard = (ToggleButton) findViewById(R.id.tb_IDCard);
		tb_expire = (ToggleButton) findViewById(R.id.tb_expire);
		tb_ticketno = (ToggleButton) findViewById(R.id.tb_ticketno);
		tb_ActivityName=(ToggleButton) findViewById(R.id.tb_ActivityName);
		tb_SessionName=(ToggleButton) findViewById(R.id.tb_SessionName);
		tb_PlaceArea=(ToggleButton) findViewById(R.id.tb_PlaceArea);
		tb_seatName=(ToggleButton) findViewById(R.id.tb_seatName);
		tb_qty = (ToggleButton) findViewById(R.id.tb_qty);
		tb_visitdate = (ToggleButton) findViewById(R.id.tb_visitdate);
		tb_price = (ToggleButton) findViewById(R.id.tb_price);
		tb_item= (ToggleButton) findViewById(R.id.tb_item);
		tb_Tech=(ToggleButton) findViewById(R.id.tb_Tech);
	}

	@Override
	public void onSubmit(View v) {
		// Writes the current in-memory flags, including every toggle change made on this screen,
		// to storage. The confirmation toast ("saved successfully") is then shown unconditionally
		// after the call returns.
		PrintSettingUtil.setSetting();
		showShortToast("保存成功");
	}

}
