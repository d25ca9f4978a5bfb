package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * Binds each view field by id and fails fast through findRequiredView if the layout lacks one. It
 * also wires the agreement and submit buttons through DebouncingOnClickListener, which ignores
 * rapid repeat taps.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.register_pic, "field 'userPic'");
		target.userPic = (ImageView) finder.castView(view, R.id.register_pic, "field 'userPic'");
		view = (View) finder.findRequiredView(source, R.id.register_name, "field 'userName'");
		target.userName = (EditText) finder.castView(view, R.id.register_name, "field 'userName'");
		view = (View) finder.findRequiredView(source, R.id.register_phone, "field 'userPhone'");
		target.userPhone = (EditText) finder.castView(view, R.id.register_phone, "field 'userPhone'");
		view = (View) finder.findRequiredView(source, R.id.register_daijia, "field 'daiJa'");
		target.daiJa = (CheckBox) finder.castView(view, R.id.register_daijia, "field 'daiJa'");
		view = (View) finder.findRequiredView(source, R.id.register_zhuanche, "field 'zhuanChe'");
		target.zhuanChe = (CheckBox) finder.castView(view, R.id.register_zhuanche, "field 'zhuanChe'");
		view = (View) finder.findRequiredView(source, R.id.register_paotui, "field 'paoTui'");
		target.paoTui = (CheckBox) finder.castView(view, R.id.register_paotui, "field 'paoTui'");
		view = (View) finder.findRequiredView(source, R.id.register_freight, "field 'freight'");
		target.freight = (CheckBox) finder.castView(view, R.id.register_freight, "field 'freight'");
		view = (View) finder.findRequiredView(source, R.id.id_card, "field 'idCard'");
		target.idCard = (ImageView) finder.castView(view, R.id.id_card, "field 'idCard'");
		view = (View) finder.findRequiredView(source, R.id.id_card_tv, "field 'idCardTv'");
		target.idCardTv = (TextView) finder.castView(view, R.id.id_card_tv, "field 'idCardTv'");
		view = (View) finder.findRequiredView(source, R.id.driving_layout, "field 'drivingLayout'");
		target.drivingLayout = (FrameLayout) finder.castView(view, R.id.driving_layout, "field 'drivingLayout'");
		view = (View) finder.findRequiredView(source, R.id.driving_license, "field 'drivingLicense'");
		target.drivingLicense = (ImageView) finder.castView(view, R.id.driving_license, "field 'drivingLicense'");
		view = (View) finder.findRequiredView(source, R.id.driving_license_tv, "field 'driving_tv'");
		target.driving_tv = (TextView) finder.castView(view, R.id.driving_license_tv, "field 'driving_tv'");
		view = (View) finder.findRequiredView(source, R.id.register_linear, "field 'carLayout'");
		target.carLayout = (LinearLayout) finder.castView(view, R.id.register_linear, "field 'carLayout'");
		view = (View) finder.findRequiredView(source, R.id.car, "field 'carIv'");
		target.carIv = (ImageView) finder.castView(view, R.id.car, "field 'carIv'");
		view = (View) finder.findRequiredView(source, R.id.car_tv, "field 'carTv'");
		target.carTv = (TextView) finder.castView(view, R.id.car_tv, "field 'carTv'");
		view = (View) finder.findRequiredView(source, R.id.register_agreement, "field 'boxAgreement'");
		target.boxAgreement = (CheckBox) finder.castView(view, R.id.register_agreement, "field 'boxAgreement'");
		view = (View) finder.findRequiredView(source, R.id.register_number, "field 'etNum'");
		target.etNum = (EditText) finder.castView(view, R.id.register_number, "field 'etNum'");
		// The agreement and submit buttons have no fields, so they are looked up only to attach
		// listeners and are not cleared in unbind.
		view = (View) finder.findRequiredView(source, R.id.to_appointment, "method 'toAppoint'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.toAppoint();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.register_submit, "method 'submit'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.submit();
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.userPic = null;
		target.userName = null;
		target.userPhone = null;
		target.daiJa = null;
		target.zhuanChe = null;
		target.paoTui = null;
		target.freight = null;
		target.idCard = null;
		target.idCardTv = null;
		target.drivingLayout = null;
		target.drivingLicense = null;
		target.driving_tv = null;
		target.carLayout = null;
		target.carIv = null;
		target.carTv = null;
		target.boxAgreement = null;
		target.etNum = null;
	}
}
