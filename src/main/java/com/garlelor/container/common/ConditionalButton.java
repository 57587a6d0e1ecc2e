/*
 * Keeps a host view enabled only while every registered EditText holds at least one character, and
 * swaps its background to match. The constructor disables the host at once, while addView and
 * addAllViews register inputs and hook one shared TextWatcher to each. After each edit the watcher
 * either checks all inputs and enables the host, or disables it when the edited field is empty.
 * The three setHostBackground methods store the enabled and disabled backgrounds and immediately
 * force the disabled state.
 */
package com.garlelor.container.common;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用控制, EditText内容改变就去检测是否同时满足宿主可点击的条件. 达到宿主View智能控制状态.
 * 案例: 在输入框内容不为空的时候可以进行提交信息.<br>
 * 宿主View初始化的时候被设置为disenable<br>
 *  满足条件的时候->enable->显示有效背景<br>
 *  不满足的时候->disenable->显示无效背景<br>
 * 背景优先使用Drawable, 其次资源, 最后颜色
 */
public class ConditionalButton {
	/**
	 * 需要监听是否为空的EditText列表
	 */
	protected List<EditText> filterViews = new ArrayList<EditText>();
	/**
	 * 有效背景
	 */
	private Drawable enableDrawable = null;
	/**
	 * 无效背景
	 */
	private Drawable disenableDrawable = null;
	/**
	 * 有效背景颜色
	 */
	private int enableColor = -1;
	/**
	 * 无效背景颜色
	 */
	private int disenableColor = -1;
	/**
	 * 有效背景资源
	 */
	private int enableResid = -1;
	/**
	 * 无效背景资源
	 */
	private int disenableResid = -1;

	/**
	 * 宿主显示控件
	 */
	protected View hostView = null;

	public ConditionalButton(View hostView) {
		this.hostView = hostView;
		this.hostView.setEnabled(false);
	}

	/**
	 * 添加需要监听是否为空的控件
	 * 
	 * @param view
	 */
	public void addView(EditText view) {
		this.filterViews.add(view);
		// A view that already holds text does not change the host here; the state is only
		// re-evaluated on a later text change in one of the inputs.
		view.addTextChangedListener(textWatcher);
	}
	
	/**
	 * 添加多个需要监听是否为空的控件
	 * 
	 * @param _views
	 */
	public void addAllViews(List<EditText> _views) {
		filterViews.addAll(_views);
		
		for (EditText view : _views) {
			view.addTextChangedListener(textWatcher);
		}
	}

	/**
	 * 清除当前被监听的控件
	 */
	public void clear() {
		// Empties the list that checkCondition scans; the watchers stay attached, so with no
		// inputs listed the next non-empty edit in a hooked field passes the check and enables the
		// host.
		this.filterViews.clear();
	}

	/**
	 * 设置宿主背景
	 * 
	 * @param enableDrawable
	 *            有效时背景
	 * @param disenableDrawable
	 *            无效时背景
	 */
	public void setHostBackground(Drawable enableDrawable,
			Drawable disenableDrawable) {
		this.enableDrawable = enableDrawable;
		this.disenableDrawable = disenableDrawable;
		// Forcing the refusal applies the new disabled background right away and disables the
		// host, even when all inputs already hold text.
		refuse(true);
	}

	/**
	 * 设置宿主背景
	 * 
	 * @param enableColor
	 *            有效时背景颜色
	 * @param disenableColor
	 *            无效时背景颜色
	 */
	public void setHostBackgroundColor(int enableColor,
			int disenableColor) {
		this.enableColor = enableColor;
		this.disenableColor = disenableColor;
		refuse(true);
	}

	/**
	 * 设置宿主背景
	 * 
	 * @param enableResid
	 *            有效时背景资源
	 * @param disenableResid
	 *            无效时背景资源
	 */
	public void setHostBackgroudResource(int enableResid,
			int disenableResid) {
		// Resource ids are used only if no Drawable was set, since allow and refuse check the
		// Drawable first.
		this.enableResid = enableResid;
		this.disenableResid = disenableResid;
		refuse(true);
	}

	/**
	 * 文本改变监听, 对所有的编辑框进行监听, 一但其中一个发生改变, 就去检测是否足够条件
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// If the edited field is non-empty, all inputs are checked; if another one is still empty
		// nothing changes and the host keeps its state.
		@Override
		public void afterTextChanged(Editable s) {
			// 当前输入框不为空
			if (s.length() > 0) {
				// 所有输入框都不为空
				if (checkCondition()) {
					allow();
				}
			}
			else {
				// refuse(false) acts only while the host is enabled, so repeated deletions in an
				// empty field do not reset the background each time.
				refuse(false);
			}
		}
	};

	/**
	 * 判断是否满足所要求的条件(所有编辑器内容不为空)
	 * 
	 * @return
	 */
	private boolean checkCondition() {
		// An empty list returns true, so with no inputs registered any non-empty edit enables the
		// host.
		for (EditText view : filterViews) {
			if (view.getText().toString().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 满足条件的时候使宿主可点击
	 */
	protected void allow() {
		// 没被允许过
		if (!hostView.isEnabled()) {
			// The isEnabled check above makes this run once per enabled period, so the background
			// is not set again on every keystroke.
			hostView.setEnabled(true);
			// 有资源
			if (enableDrawable != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					hostView.setBackground(enableDrawable);
				}
			} else {
				// -1 marks an unset resource or color; when none of the three enabled backgrounds
				// is set, only the enabled flag changes.
				if (enableResid != -1) {
					hostView.setBackgroundResource(enableResid);
				} else {
					if (enableColor != -1) {
						hostView.setBackgroundColor(enableColor);
					}
				}
			}
		}
	}

	/**
	 * 不在条件范围内的时候拒绝被点击(恢复状态). 强制更新时无论当前状态都会改变, 否则只在当前可点击时改变
	 * 
	 * @param isUpdate 是否强制更新
	 */
	protected void refuse(boolean isUpdate) {
		// 需要被更新||现在被允许被点击
		if (isUpdate || hostView.isEnabled()) {
			hostView.setEnabled(false);
			// 无效背景
			if (disenableDrawable != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					hostView.setBackground(disenableDrawable);
				}
			} else {
				if (disenableResid != -1) {
					hostView.setBackgroundResource(disenableResid);
				} else {
					if (disenableColor != -1) {
						hostView.setBackgroundColor(disenableColor);
					}
				}
			}
		}
	}
}
