/*
 * Renders each row of a list screen and handles taps on its edit and delete buttons, choosing the
 * layout, text and button behaviour from the owning fragment's flag. All row data comes from the
 * fragment's `items` list, where each entry is a string map. `getView` binds one map to a row and
 * tags the buttons with that same map. `onClick` reads the map back from the tapped button's tag
 * and either opens a delete dialog or starts another activity with fields copied from it. The
 * fragment also supplies the user id, password, server URL, image options and page flags that gate
 * visibility and build requests.
 */
package cn.melrodor.jxtapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrodor.jxtapp.util.CommonUtils;
import cn.melrodor.jxtapp.util.DialogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * A single adapter instance is the click listener for every row's buttons, so `onClick` tells rows
 * apart only through the map stored in the button's tag and tells actions apart through the button
 * id and the fragment flag.
 */
class ListItemAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		/**
		 * Shared source of row data and session values; `getCount`, `getView` and `onClick` all
		 * read it on every call instead of caching anything.
		 */
		final ListMainFragment fragment;

		public ListItemAdapter(ListMainFragment listMainFragment,
				Context context) {
			super();
			this.fragment = listMainFragment;
			this.context = context;
		}
		
		// Keeps the first three characters and replaces the rest with "X"
		private String maskPhone(String phone) {
			// A phone of exactly three characters gives iLen 0 and comes back with no X added;
			// shorter values are returned untouched. For an 11-character number, iLen is 8, so
			// eight X characters follow the kept prefix.
			if (phone.length() >= 3) {
				String strStart = CommonUtils.truncateString(phone, 3);
				String strEnd = "";
				int i, iLen = phone.length() - 3;
				// Builds the masked tail one character per pass, so the result always has the same
				// length as the input.
				for (i = 0; i < iLen; i++) {
					strEnd = strEnd + "X";
				}
				return strStart + strEnd;
			} else {
				return phone;
			}
		}

		@Override
		public int getCount() {
			// The row count is read live from `fragment.items`, so the list shows whatever that
			// list holds when the view asks.
			return fragment.items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the row map; code that needs the data must index
			// `fragment.items` itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The map is the same object held in `fragment.items`, so the two puts below change
			// the shared entry, not a copy.
			Map<String, String> item = fragment.items.get(position);
			// Stored so that `onClick` can forward the row index in the classShare and myArtical
			// bundles without knowing which row was tapped.
			item.put("position", Integer.toString(position));
			// Stored so that `onClick` can pass the current flag on in the myArtical bundle.
			item.put("strFlag", fragment.getFlag());

			// Each branch inflates a fresh layout only when no recycled view is given and
			// otherwise rebinds the recycled one. If the flag matches no branch, convertView is
			// returned as received.
			if ("mySms".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listitem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtClass = (TextView) convertView
						.findViewById(R.id.txtClass);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				TextView txtShenfen = (TextView) convertView
						.findViewById(R.id.txtShenfen);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				
				// mySms rows are read-only here; both buttons are hidden each time the row is
				// bound.
				btnEdit.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);

				// Stripes rows by parity: position 0 is white, position 1 uses `tablekuaiColor`,
				// position 2 is white again.
				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String detail = item.get("detail");
				String isPhone = item.get("isPhone");
				String type = item.get("type");
				String shijian = item.get("shijian");

				txtTitle.setText(detail);
				txtClass.setVisibility(View.GONE);
				txtName.setVisibility(View.GONE);
				// Only the exact string "0" for isPhone selects the website source label; any
				// other value, null included, selects the phone label.
				txtShenfen.setText("类别：" + type + "       来自："
						+ ("0".equals(isPhone) ? "网站" : "手机"));
				txtShijian.setText("时间：" + shijian);

			} else if ("myReceiveSms".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listitem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtClass = (TextView) convertView
						.findViewById(R.id.txtClass);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				TextView txtShenfen = (TextView) convertView
						.findViewById(R.id.txtShenfen);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				// The reply button carries the whole row map, which `onClick` copies into the
				// bundle for `LeaveWordReverkActivity`.
				btnEdit.setText("回复");
				btnEdit.setTag(item);
				btnEdit.setOnClickListener(this);
				btnDelete.setVisibility(View.GONE);

				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String detail = item.get("detail");
				String classname = item.get("classname");
				String tname = item.get("tname");
				String tid = item.get("tid");
				String type = item.get("type");
				String shijian = item.get("shijian");
				String shuxing = item.get("shuxing");

				Log.d(ListMainFragment.TAG, "shuxing=" + shuxing);
				// The button shows for shuxing "1". Otherwise it shows when tid is not the empty
				// string and the fragment's uid equals the fixed id; a null tid also passes that
				// first test. In every other case it is hidden.
				if ("1".equals(shuxing)) {
					btnEdit.setVisibility(View.VISIBLE);
				} else if(!"".equals(tid) && "B86C2C96-1DB9-422D-B1BE-BFD2BE79DE09".equals(fragment.uid)) {
					btnEdit.setVisibility(View.VISIBLE);
				} else {
					btnEdit.setVisibility(View.GONE);
				}

				txtTitle.setText(detail);
				txtClass.setText("班级：" + classname);
				// An empty tname shows a system sender; any other value is shown followed by the
				// teacher suffix.
				txtName.setText("".equals(tname) ? "发送者：系统" : "发送者：" + tname
						+ "老师");
				txtShenfen.setText("类别：" + type);
				txtShijian.setText("时间：" + shijian);

			} else if ("housemasterReverk".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listitem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtClass = (TextView) convertView
						.findViewById(R.id.txtClass);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				TextView txtShenfen = (TextView) convertView
						.findViewById(R.id.txtShenfen);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				// Only the edit button is hidden here; the delete button stays wired to this row
				// further down.
				btnEdit.setVisibility(View.GONE);

				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String detail = item.get("detail");
				String classname = item.get("classname");
				String xm = item.get("xm");
				String tel = item.get("tel");
				String shijian = item.get("shijian");
				String identify = item.get("identify");

				txtTitle.setText("内容：" + detail);
				txtClass.setText("班级：" + classname);
				txtName.setText("姓名：" + xm + "  身份：" + identify);
				txtShenfen.setText("e号或手机号：" + tel);
				txtShijian.setText("时间：" + shijian);

				// The delete tap goes to `onClick`, which asks for confirmation and hands this map
				// to `DeleteItemConfirmListener`.
				btnDelete.setTag(item);
				btnDelete.setOnClickListener(this);

			} else if ("myJxt".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listitem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtClass = (TextView) convertView
						.findViewById(R.id.txtClass);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				TextView txtShenfen = (TextView) convertView
						.findViewById(R.id.txtShenfen);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				btnEdit.setVisibility(View.GONE);
				btnDelete.setVisibility(View.GONE);

				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String name = item.get("name");
				String classname = item.get("classname");
				String schoolname = item.get("schoolname");
				String tel = item.get("tel");
				String fwTime1 = item.get("fwTime1");
				String fwTime2 = item.get("fwTime2");

				txtTitle.setText("学生姓名：" + name);
				txtClass.setText("班级：" + schoolname + classname);
				txtName.setText("服务手机号码：" + tel);
				txtShenfen.setVisibility(View.GONE);
				// With fwTime1 empty, only fwTime2 is shown, and with fwTime2 empty only fwTime1.
				// With both present, two HTML spans are split by a line break, and the second is
				// indented with full-width spaces to sit under the first value. For example,
				// fwTime1 "A" and fwTime2 "" give the label followed by "A".
				txtShijian.setText(Html.fromHtml("".equals(fwTime1) ? "服务时间："
						+ fwTime2
						: "".equals(fwTime2) ? "服务时间：" + fwTime1
								: "<span>服务时间：</span><span>" + fwTime1
										+ "</span><br/><span>　　　　　"
										+ fwTime2 + "</span>"));
			} else if ("myStudent".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listitem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				LinearLayout lJzPhone = (LinearLayout) convertView
						.findViewById(R.id.lJzPhone);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtClass = (TextView) convertView
						.findViewById(R.id.txtClass);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				TextView txtShenfen = (TextView) convertView
						.findViewById(R.id.txtShenfen);
				TextView txtJzPhone = (TextView) convertView
						.findViewById(R.id.txtJzPhone);
				ImageView imgXsFw = (ImageView) convertView
						.findViewById(R.id.imgXsFw);
				ImageView imgFw1 = (ImageView) convertView
						.findViewById(R.id.imgFw1);
				ImageView imgFw2 = (ImageView) convertView
						.findViewById(R.id.imgFw2);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				btnDelete.setVisibility(View.GONE);
				// The fragment must have arguments here or this call chain fails. A missing
				// "banzhuren" key yields null, which is treated like any non-"0" value: phones
				// unmasked and the edit button shown.
				Bundle extras = fragment.getArguments();
				String bzr = extras.getString("banzhuren");

				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String sno = item.get("sno");
				String xb = item.get("xb");
				String xm = item.get("xm");
				String mz = item.get("mz");
				String birthday = item.get("birthday");
				String jg = item.get("jg");
				String address = item.get("address");
				String yb = item.get("yb");
				String classType = item.get("classType");
				String mianmao = item.get("mianmao");
				String xsfw = item.get("xsfw");
				String jzPhone1 = item.get("jzPhone1");
				String jzFw1 = item.get("jzFw1");
				String jzPhone2 = item.get("jzPhone2");
				String jzFw2 = item.get("jzFw2");

				// For classType "4" or "5" the service icon shows unless xsfw is "0"; for every
				// other classType it is hidden. The title text is the same in all three paths.
				if ("4".equals(classType) || "5".equals(classType)) {
					if ("0".equals(xsfw)) {
						txtTitle.setText("学号：" + sno + "    姓名：" + xm);
						imgXsFw.setVisibility(View.GONE);
					} else {
						txtTitle.setText("学号：" + sno + "    姓名：" + xm);
						imgXsFw.setVisibility(View.VISIBLE);
					}
				} else {
					txtTitle.setText("学号：" + sno + "    姓名：" + xm);
					imgXsFw.setVisibility(View.GONE);
				}
				txtClass.setText("性别：" + xb + "    民族：" + mz);
				txtName.setText("出生日期：" + birthday + "   籍贯：" + jg);
				txtShenfen.setText("住址：" + address);

				// For classType "4" or "5", txtShijian carries yb and mianmao. Otherwise the
				// parent-phone row is shown, and txtShijian is reused for the second parent phone.
				// When bzr is "0", both numbers go through `maskPhone`.
				if ("4".equals(classType) || "5".equals(classType)) {
					txtShijian.setText("邮编：" + yb + "    政治面貌：" + mianmao);
				} else {
					lJzPhone.setVisibility(View.VISIBLE);
					if ("0".equals(bzr)) {
						txtJzPhone.setText("家长1手机：" + maskPhone(jzPhone1));
						txtShijian.setText("家长2手机：" + maskPhone(jzPhone2));
					} else {
						txtJzPhone.setText("家长1手机：" + jzPhone1);
						txtShijian.setText("家长2手机：" + jzPhone2);
					}
					// The parent service icons follow the same rule as imgXsFw: only "0" hides
					// them, so null or any other value shows them.
					if ("0".equals(jzFw1)) {
						imgFw1.setVisibility(View.GONE);
					} else {
						imgFw1.setVisibility(View.VISIBLE);
					}
					if ("0".equals(jzFw2)) {
						imgFw2.setVisibility(View.GONE);
					} else {
						imgFw2.setVisibility(View.VISIBLE);
					}
				}

				// The edit button is always wired to this row but shown only when bzr is not "0".
				// Its tap opens the edit web page built in `onClick`.
				btnEdit.setTag(item);
				btnEdit.setOnClickListener(this);
				if ("0".equals(bzr)) {
					btnEdit.setVisibility(View.GONE);
				} else {
					btnEdit.setVisibility(View.VISIBLE);
				}
			} else if ("myArtical".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listitem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtClass = (TextView) convertView
						.findViewById(R.id.txtClass);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				TextView txtShenfen = (TextView) convertView
						.findViewById(R.id.txtShenfen);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				// Both buttons are tagged and wired for every myArtical row, and neither
				// visibility is changed in this branch.
				btnEdit.setTag(item);
				btnEdit.setOnClickListener(this);
				btnDelete.setTag(item);
				btnDelete.setOnClickListener(this);

				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String name = item.get("name");
				String title = item.get("title");
				String shijian = item.get("shijian");
				String hitCount = item.get("hitCount");
				String pinglun = item.get("pinglun");
				String typeName = item.get("typeName");

				txtTitle.setText("标题：" + title);
				txtClass.setText("公共分类：" + name);
				txtName.setText("个人分类：" + typeName);
				txtShenfen.setText("阅读：" + hitCount + "    评论：" + pinglun);
				txtShijian.setText("创建时间：" + shijian);

			} else if ("leaveword".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater
							.inflate(R.layout.leaveworditem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtType = (TextView) convertView
						.findViewById(R.id.txtType);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				ImageView imgView = (ImageView) convertView
						.findViewById(R.id.imgView);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				btnEdit.setTag(item);
				btnEdit.setOnClickListener(this);
				btnDelete.setTag(item);
				btnDelete.setOnClickListener(this);

				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String name = item.get("name");
				String detail = item.get("detail");
				String shijian = item.get("shijian");
				String uidd = item.get("uidd");
				String pic = item.get("pic");

				// A non-empty pic URL is loaded asynchronously with the fragment's shared display
				// options; an empty one falls back to the placeholder drawable.
				if (!"".equals(pic)) {
					ImageLoader.getInstance().displayImage(pic, imgView,
							fragment.imageOptions);
				} else {
					// 回收的行不可留着上一条留言的图片
					ImageLoader.getInstance().cancelDisplayTask(imgView);
					imgView.setImageResource(R.drawable.nopic);
				}

				// Delete is offered when the row's uidd matches the signed-in uid, or for every
				// row when pageFlag is "2" or "5". `fragment.uid` must be non-null for this call.
				if (fragment.uid.equals(uidd) || "2".equals(fragment.pageFlag)
						|| "5".equals(fragment.pageFlag)) {
					btnDelete.setVisibility(View.VISIBLE);
				} else {
					btnDelete.setVisibility(View.GONE);
				}

				txtTitle.setText(name);
				// Messages under 40 characters show in full; a 40-character message already takes
				// the else path. A 55-character message becomes `truncateString(detail, 40)`
				// followed by six dots.
				if (detail.length() < 40) {
					txtType.setText(detail);
				} else {
					txtType.setText(CommonUtils.truncateString(detail, 40)
							+ "......");
				}
				txtShijian.setText(shijian);
			} else if ("classShare".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listitem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtClass = (TextView) convertView
						.findViewById(R.id.txtClass);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				TextView txtShenfen = (TextView) convertView
						.findViewById(R.id.txtShenfen);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				btnEdit.setTag(item);
				btnEdit.setOnClickListener(this);
				btnDelete.setTag(item);
				btnDelete.setOnClickListener(this);

				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String name = item.get("name");
				String filename = item.get("filename");
				String shijian = item.get("shijian");
				String docType = item.get("docType");
				String uidd = item.get("uidd");

				txtClass.setText("上传者：" + name);
				txtName.setVisibility(View.GONE);
				txtShenfen.setVisibility(View.GONE);
				txtShijian.setText("上传时间：" + shijian);

				// Only the uploader of the row, matched by uidd against `fragment.uid`, sees the
				// delete button.
				if (uidd.equals(fragment.uid)) {
					btnDelete.setVisibility(View.VISIBLE);
				} else {
					btnDelete.setVisibility(View.GONE);
				}

				// docType "1" rows render an inline image through `fragment.imageGetter`, and the
				// button gets the edit label, visible only to the uploader. All other rows get the
				// view label, visible to everyone. `onClick` repeats this docType test to choose
				// between the edit screen and the web view.
				if ("1".equals(docType)) {
					txtTitle.setText(Html.fromHtml(
							"<img src='2130837539' / style='vertical-align:middle;'>"
									+ filename, fragment.imageGetter, null));
					Log.d(ListMainFragment.TAG, "docType=" + docType + "应该是修改");
					btnEdit.setText("修改");
					if (uidd.equals(fragment.uid)) {
						btnEdit.setVisibility(View.VISIBLE);
					} else {
						btnEdit.setVisibility(View.GONE);
					}
				} else {
					txtTitle.setText(Html.fromHtml(filename));
					btnEdit.setText("查看");
					btnEdit.setVisibility(View.VISIBLE);
					Log.d(ListMainFragment.TAG, "docType=" + docType + "应该是查看");
				}
			} else if ("myPay".equals(fragment.getFlag())) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.listitem, null);
				}

				convertView.setTag(position);
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				TextView txtClass = (TextView) convertView
						.findViewById(R.id.txtClass);
				TextView txtShijian = (TextView) convertView
						.findViewById(R.id.txtShijian);
				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				TextView txtShenfen = (TextView) convertView
						.findViewById(R.id.txtShenfen);
				Button btnDelete = (Button) convertView
						.findViewById(R.id.btnDelete);
				Button btnEdit = (Button) convertView
						.findViewById(R.id.btnEdit);
				// Payment rows carry no actions; both buttons are hidden.
				btnDelete.setVisibility(View.GONE);
				btnEdit.setVisibility(View.GONE);

				if (position % 2 == 1) {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.tablekuaiColor));
				} else {
					container.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				String name = item.get("name");
				String classname = item.get("classname");
				String shijian = item.get("shijian");
				String phone = item.get("phone");
				String strStyle = item.get("strStyle");
				String amount = item.get("amount");
				String strState = item.get("strState");

				txtTitle.setText("班级：" + classname);
				txtClass.setText("学生姓名：" + name + "   手机号：" + phone);
				txtName.setText("支付方式：" + strStyle + "   金额：" + amount + "元");
				// strState is parsed as HTML, so markup in that field is rendered rather than
				// shown as text.
				txtShenfen.setText(Html.fromHtml("支付状态："
						+ strState));
				txtShijian.setText("交易时间：" + shijian);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Only buttons that `getView` tagged with a row map reach this listener, so the tag is
			// cast back to that map.
			final Map<String, String> item = (Map<String, String>) v.getTag();
			// For mySms, the delete confirmation uses a custom form inflated from `delete_mysms`.
			// The listener receives that form view along with the row map. The other four flags
			// use a plain yes/no confirmation.
			if (v.getId() == R.id.btnDelete) {
				if ("mySms".equals(fragment.getFlag())) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View formView = inflater.inflate(
							R.layout.delete_mysms, null);

					DialogUtils.showCustomDialog(context, "删除确认", formView,
							"确认", "取消",
							new DeleteRecordConfirmListener(this, formView,
									item), new ReverkDialogCancelListener(this));
				} else if ("housemasterReverk".equals(fragment.getFlag())
						|| "myArtical".equals(fragment.getFlag())
						|| "leaveword".equals(fragment.getFlag())
						|| "classShare".equals(fragment.getFlag())) {
					DialogUtils.showConfirmDialog(context, "您确认要删除吗？", "删除确认",
							new DeleteItemConfirmListener(this, item),
							new ListDialogCancelListener(this));
				}
			} else if (v.getId() == R.id.btnEdit) {
				// Copies the message fields from the row map into a bundle for the reply screen,
				// which is started without expecting a result.
				if ("myReceiveSms".equals(fragment.getFlag())) {
					Intent intent = new Intent();
					intent.setClass(fragment.getActivity(),
							LeaveWordReverkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pkid", item.get("pkid"));
					bundle.putString("classname", item.get("classname"));
					bundle.putString("classid", item.get("classid"));
					bundle.putString("type", item.get("type"));
					bundle.putString("detail", item.get("detail"));
					bundle.putString("tid", item.get("tid"));
					bundle.putString("tname", item.get("tname"));
					bundle.putString("shuxing", item.get("shuxing"));
					bundle.putString("shijian", item.get("shijian"));
					intent.putExtras(bundle);

					fragment.getActivity().startActivity(intent);
					fragment.getActivity().overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				} else if ("myStudent".equals(fragment.getFlag())) {
					Intent intent = new Intent();
					intent.setClass(fragment.getActivity(),
							CommonWebActivity.class);
					intent.putExtra("title", "修改学生资料");
					// Builds the edit page URL from the row's pkid and the session's uid and
					// password; only the password is passed through `Uri.encode`.
					intent.putExtra("url", fragment.serverUrl
							+ "jxt/editStudent.jsp?pkid=" + item.get("pkid")
							+ "&uid=" + fragment.uid + "&password="
							+ Uri.encode(fragment.password));

					// Started through the activity rather than the fragment, so request code 1 is
					// delivered to the activity's `onActivityResult`.
					fragment.getActivity().startActivityForResult(intent, 1);
					fragment.getActivity().overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				} else if ("leaveword".equals(fragment.getFlag())) {
					Intent intent = new Intent();
					intent.setClass(fragment.getActivity(),
							ClassLeavewordFabuActivity.class);
					intent.putExtra("title", "班级留言回复");
					// The class id comes from the fragment, not the row, and the reply text is
					// prefilled with "To" and the poster's name.
					intent.putExtra("classid", fragment.getFkid());
					intent.putExtra("detail", "To  " + item.get("name") + "：");
					fragment.getActivity().startActivityForResult(intent, 1);
					fragment.getActivity().overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				} else if ("classShare".equals(fragment.getFlag())) {
					String docType = item.get("docType");

					if ("1".equals(docType)) {
						Intent intent = new Intent();
						intent.setClass(fragment.getActivity(),
								ClassShareEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pkid", item.get("pkid"));
						// position is the value `getView` wrote into this map, which lets the edit
						// screen report back which row it changed.
						bundle.putString("position", item.get("position"));
						bundle.putString("docType", item.get("docType"));
						bundle.putString("name", item.get("name"));
						bundle.putString("filename", item.get("filename"));
						bundle.putString("shijian", item.get("shijian"));
						bundle.putString("des", item.get("des"));
						bundle.putString("uidd", item.get("uidd"));
						intent.putExtras(bundle);

						// Started through the fragment, so request code 2 comes back to the
						// fragment's `onActivityResult`.
						fragment.startActivityForResult(intent, 2);
						fragment.getActivity().overridePendingTransition(
								android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						Intent intent = new Intent();
						intent.setClass(fragment.getActivity(),
								CommonWebActivity.class);
						// Non-editable shared documents open in the generic web view by pkid
						// alone, with no uid or password in the URL.
						intent.putExtra("url", fragment.serverUrl
								+ "jxt/lookupClassShare.jsp?pkid="
								+ item.get("pkid"));
						fragment.getActivity().startActivity(intent);
						fragment.getActivity().overridePendingTransition(
								android.R.anim.fade_in, android.R.anim.fade_out);
					}
				} else if ("myArtical".equals(fragment.getFlag())) {
					Intent intent = new Intent();
					intent.setClass(fragment.getActivity(),
							PublishArticalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pkid", item.get("pkid"));
					bundle.putString("position", item.get("position"));
					bundle.putString("title", item.get("title"));
					bundle.putString("name", item.get("name"));
					bundle.putString("hitCount", item.get("hitCount"));
					bundle.putString("pinglun", item.get("pinglun"));
					bundle.putString("typeName", item.get("typeName"));
					bundle.putString("shijian", item.get("shijian"));
					// strFlag is the flag `getView` stored in the map, so the publish screen
					// receives the list mode it was opened from.
					bundle.putString("strFlag", item.get("strFlag"));

					intent.putExtras(bundle);
					// Like the classShare edit path, this uses the fragment's
					// `startActivityForResult`, here with request code 1, so the result reaches
					// the fragment.
					fragment.startActivityForResult(intent, 1);
					fragment.getActivity().overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		}
	}
