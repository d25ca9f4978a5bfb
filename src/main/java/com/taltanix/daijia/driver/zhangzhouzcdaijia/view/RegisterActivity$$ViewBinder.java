/*
 * Copies the register screen's views into the activity's fields and attaches its two click
 * handlers; unbind later clears those fields. bind looks up each view by id, casts it to the
 * field's declared type and stores it on the target. The submit and agreement views are not stored
 * and only receive listeners. unbind nulls the same seventeen fields that bind filled.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// One scratch variable is reused for every lookup, because each view is needed only until
		// it is stored or given a listener.
		View view;
		// findRequiredView fails if the id is absent from the source; the quoted text names the
		// field in the error that ButterKnife raises.
		view = finder.findRequiredView(source, R.id.register_pic, "field 'userPic'");
		target.userPic = finder.castView(view, R.id.register_pic, "field 'userPic'");
		view = finder.findRequiredView(source, R.id.register_name, "field 'userName'");
		target.userName = finder.castView(view, R.id.register_name, "field 'userName'");
		view = finder.findRequiredView(source, R.id.register_phone, "field 'userPhone'");
		target.userPhone = finder.castView(view, R.id.register_phone, "field 'userPhone'");
		view = finder.findRequiredView(source, R.id.register_daijia, "field 'daiJia'");
		target.daiJia = finder.castView(view, R.id.register_daijia, "field 'daiJia'");
		view = finder.findRequiredView(source, R.id.register_zhuanche, "field 'zhuanChe'");
		target.zhuanChe = finder.castView(view, R.id.register_zhuanche, "field 'zhuanChe'");
		view = finder.findRequiredView(source, R.id.register_paotui, "field 'paoTui'");
		target.paoTui = finder.castView(view, R.id.register_paotui, "field 'paoTui'");
		view = finder.findRequiredView(source, R.id.register_freight, "field 'freight'");
		target.freight = finder.castView(view, R.id.register_freight, "field 'freight'");
		view = finder.findRequiredView(source, R.id.id_card, "field 'idCard'");
		target.idCard = finder.castView(view, R.id.id_card, "field 'idCard'");
		view = finder.findRequiredView(source, R.id.id_card_tv, "field 'idCardTv'");
		target.idCardTv = finder.castView(view, R.id.id_card_tv, "field 'idCardTv'");
		view = finder.findRequiredView(source, R.id.driving_layout, "field 'drivingLayout'");
		target.drivingLayout = finder.castView(view, R.id.driving_layout, "field 'drivingLayout'");
		view = finder.findRequiredView(source, R.id.driving_license, "field 'drivingLicense'");
		target.drivingLicense = finder.castView(view, R.id.driving_license, "field 'drivingLicense'");
		view = finder.findRequiredView(source, R.id.driving_license_tv, "field 'driving_tv'");
		target.driving_tv = finder.castView(view, R.id.driving_license_tv, "field 'driving_tv'");
		view = finder.findRequiredView(source, R.id.register_linear, "field 'carLayout'");
		target.carLayout = finder.castView(view, R.id.register_linear, "field 'carLayout'");
		view = finder.findRequiredView(source, R.id.car, "field 'carIv'");
		target.carIv = finder.castView(view, R.id.car, "field 'carIv'");
		view = finder.findRequiredView(source, R.id.car_tv, "field 'carTv'");
		target.carTv = finder.castView(view, R.id.car_tv, "field 'carTv'");
		view = finder.findRequiredView(source, R.id.register_agreement, "field 'boxAgreement'");
		target.boxAgreement = finder.castView(view, R.id.register_agreement, "field 'boxAgreement'");
		view = finder.findRequiredView(source, R.id.register_number, "field 'etNum'");
		target.etNum = finder.castView(view, R.id.register_number, "field 'etNum'");
		// The description says "method" because this view is used only to call toAppoint, not
		// stored in a field.
		view = finder.findRequiredView(source, R.id.to_appointment, "method 'toAppoint'");
		// The debouncing listener drops a second click that arrives before the first one has been
		// handled, so a double tap does not run the handler twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// target is final so the anonymous listener can capture it.
				target.toAppoint();
			}
		});
		view = finder.findRequiredView(source, R.id.register_submit, "method 'submit'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.submit();
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the fields are cleared here; the click listeners set in bind stay attached to their
		// views.
		target.userPic = null;
		target.userName = null;
		target.userPhone = null;
		target.daiJia = null;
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
