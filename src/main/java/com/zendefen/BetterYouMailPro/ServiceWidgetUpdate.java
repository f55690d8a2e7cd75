package com.zendefen.BetterYouMailPro;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class ServiceWidgetUpdate extends IntentService {
	
	static final int[] fullLayouts = {R.layout.widget_full, R.layout.widget_full_dark};
	static final int[] rowLayouts = {R.layout.widget_row, R.layout.widget_row_dark};
	
	private AppWidgetManager appWidgetManager;
	private final SparseArray<RemoteViews> remoteViewsCache = new SparseArray<RemoteViews>();

	public ServiceWidgetUpdate() {
		super("BetterYouMailServiceWidget");
	}

	public ServiceWidgetUpdate(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && "com.zendefen.BetterYouMail.UPDATE_WIDGETS".equals(intent.getAction())) {
			int[] ids = intent.getIntArrayExtra("widget_ids");
			if (ids != null && ids.length > 0) {
				if (appWidgetManager == null) {
					try {
						appWidgetManager = AppWidgetManager.getInstance(this);
					} catch (Exception e) {
						AppLogger.logException("BetterYouMailServiceWidget", e);
					}
				}
				if (appWidgetManager != null) {
					switch (intent.getIntExtra("widget_type", -1)) {
						case 0:
							updateSimpleWidgets(ids);
							break;
						case 1:
							updateRefreshWidgets(ids);
							break;
						case 2:
							updateLatestWidgets(ids, false);
							break;
						case 3:
							updateLatestWidgets(ids, true);
							break;
						case 4:
							updateAllWidgets(ids, false);
							break;
						case 5:
							updateAllWidgets(ids, true);
							break;
					}
				}
			}
		}
	}
	
	private int getFullLayoutId() {
		// Invalid theme index: default layout on API 21+, dark layout otherwise
		if (App.settings.widgetTheme < 0 || App.settings.widgetTheme >= fullLayouts.length)
			App.settings.widgetTheme = Build.VERSION.SDK_INT >= 21 ? 0 : 1;
		return fullLayouts[App.settings.widgetTheme];
	}
	
	private int getRowLayoutId() {
		if (App.settings.widgetTheme < 0 || App.settings.widgetTheme >= fullLayouts.length)
			App.settings.widgetTheme = Build.VERSION.SDK_INT >= 21 ? 0 : 1;
		return rowLayouts[App.settings.widgetTheme];
	}
	
	private void updateSimpleWidgets(int[] ids) {
		if (ids != null && ids.length > 0) {
			try {
				for (int wid : ids) {
					AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(wid);
					if (info != null && info.provider != null && info.provider.getClassName().equals(Widget_simple.class.getName()))
						updateWidgetViews(wid, 0);
				}
			} catch (Exception e) {
				AppLogger.logException(null, e);
			}
		}
	}
	
	private void updateRefreshWidgets(int[] ids) {
		if (ids != null && ids.length > 0) {
			try {
				for (int wid : ids) {
					AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(wid);
					if (info != null && info.provider != null && info.provider.getClassName().equals(Widget_refresh.class.getName()))
						updateWidgetViews(wid, R.id.btn_refresh_widget);
				}
			} catch (Exception e) {
				AppLogger.logException(null, e);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void updateLatestWidgets(int[] ids, boolean showSenderImage) {
		if (ids != null && ids.length > 0) {
			try {
				for (int wid : ids) {
					AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(wid);
					if (info != null && info.provider != null) {
						boolean isLatestWidget = info.provider.getClassName().contains(Widget_latest.class.getName());
						try {
							if (isLatestWidget) {
								RemoteViews widgetViews = remoteViewsCache.get(wid);
								if (widgetViews == null)
									widgetViews = new RemoteViews(getPackageName(), getFullLayoutId());
								widgetViews.removeAllViews(R.id.message_rows);
								RemoteViews row = null;
								ArrayList<String> listMsgUIDs = App.messageStore.getMessageIds();
								if (listMsgUIDs.size() > 0) {
									String srvId = listMsgUIDs.get(0);
									YouMailEntry msg = App.messageStore.getEntry(srvId);
									if (msg != null) {
										row = new RemoteViews(getPackageName(), getRowLayoutId());
										if (showSenderImage) {
											Bitmap btMsgImage = ContactsSyncUtils.getContactPhotoBitmap(this, msg.contactId, true);
											row.setViewVisibility(R.id.photo, View.VISIBLE);
											row.setImageViewBitmap(R.id.photo, btMsgImage);
										}
										row.setTextViewText(R.id.widget_tvFrom, msg.callerName);
										row.setTextViewText(R.id.widget_tvSource, msg.source);
										boolean errTime = false;
										Exception errTimeEX = null;
										try {
                                            row.setTextViewText(R.id.widget_tvTime, DateFormatter.reformatDate(msg.created, null, DateFormatter.getTimePattern()));
                                        } catch (Exception e) {
                                            errTimeEX = e;
                                            errTime = true;
                                        }
										if (errTime){
											AppLogger.logException("BetterYouMailServiceWidget", errTimeEX);
											row.setTextViewText(R.id.widget_tvTime, "");
										}
										try {
											row.setTextViewText(R.id.widget_tvDate, DateFormatter.reformatDate(msg.created, null, "MM/dd/yyyy"));
										} catch (Exception e) {
											AppLogger.logException("BetterYouMailServiceWidget", e);
											row.setTextViewText(R.id.widget_tvDate, "");
										}
										Intent msgIntent = new Intent(this, BetterYouMail.class);
										msgIntent.setAction("com.zendefen.BetteryouMail.WIDGET_CLICK;;;" + msg.id);
										msgIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										msgIntent.putExtra("srvId", msg.id);
										PendingIntent pendingIntent = PendingIntent.getActivity(this, wid, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
										row.setOnClickPendingIntent(R.id.widget_message_row, pendingIntent);
										widgetViews.addView(R.id.message_rows, row);
									}
								}
								remoteViewsCache.put(wid, widgetViews);
								updateWidgetViews(wid, R.id.btn_refresh_widget);
							}
						} catch (Exception e) {
							AppLogger.logException("BetterYouMailServiceWidget", e);
						}
					}
				}
			} catch (Exception e) {
				AppLogger.logException(null, e);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void updateAllWidgets(int[] ids, boolean showSenderImage) {
		if (ids != null && ids.length > 0) {
			for (int wid : ids) {
				AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(wid);
				if (info != null && info.provider != null && info.provider.getClassName().contains(Widget_all.class.getName())) {
					try {
						ArrayList<RemoteViews> rows = new ArrayList<RemoteViews>();
						ArrayList<String> listMsgUIDs = App.messageStore.getMessageIds();
						for (int i = 0; i <= 10 && i < listMsgUIDs.size(); i++) {
							RemoteViews row = new RemoteViews(getPackageName(), getRowLayoutId());
							String srvId = listMsgUIDs.get(i);
							YouMailEntry msg = App.messageStore.getEntry(srvId);
							if (msg != null) {
								if (showSenderImage) {
									Bitmap btMsgImage = ContactsSyncUtils.getContactPhotoBitmap(this, msg.contactId, true);
									row.setViewVisibility(R.id.photo, View.VISIBLE);
									row.setImageViewBitmap(R.id.photo, btMsgImage);
								}
								row.setTextViewText(R.id.widget_tvFrom, msg.callerName);
								row.setTextViewText(R.id.widget_tvSource, msg.source);
                                try {
                                    row.setTextViewText(R.id.widget_tvTime, DateFormatter.reformatDate(msg.created, null, DateFormatter.getTimePattern()));
                                } catch (Exception e) {
									AppLogger.logException("BetterYouMailServiceWidget", e);
									row.setTextViewText(R.id.widget_tvTime, "");
								}
								try {
									row.setTextViewText(R.id.widget_tvDate, DateFormatter.reformatDate(msg.created, null, "MM/dd/yyyy"));
								} catch (Exception e) {
									AppLogger.logException("BetterYouMailServiceWidget", e);
									row.setTextViewText(R.id.widget_tvDate, "");
								}
								if (i < 10 && i < listMsgUIDs.size() - 1)
									row.setViewVisibility(R.id.widget_row_sep, View.VISIBLE);
								Intent msgIntent = new Intent(this, BetterYouMail.class);
								msgIntent.setAction("com.zendefen.BetteryouMail.WIDGET_CLICK;;;" + msg.id);
								msgIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								msgIntent.putExtra("srvId", msg.id);
								PendingIntent pendingIntent = PendingIntent.getActivity(this, wid, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
								row.setOnClickPendingIntent(R.id.widget_message_row, pendingIntent);
								rows.add(row);
							}
						}
						RemoteViews widgetViews = remoteViewsCache.get(wid);
						if (widgetViews == null)
							widgetViews = new RemoteViews(getPackageName(), getFullLayoutId());
						widgetViews.setViewVisibility(R.id.widget_icon, listMsgUIDs.size() == 0 ? View.VISIBLE : View.GONE);
						widgetViews.setViewVisibility(R.id.spacer, View.VISIBLE);
						widgetViews.removeAllViews(R.id.message_rows);
						if (!rows.isEmpty()) {
							for (RemoteViews row : rows) {
								widgetViews.addView(R.id.message_rows, row);
							}
						}
						remoteViewsCache.put(wid, widgetViews);
						updateWidgetViews(wid, R.id.btn_refresh_widget);
					} catch (Exception e) {
						AppLogger.logException("BetterYouMailServiceWidget", e);
					}
				}
			}
		}
	}
	
	private void updateWidgetViews(int wid, int refreshButtonId) {
		try {
			if (wid > 0) {
				RemoteViews rvsWidget = remoteViewsCache.get(wid); 
				if (rvsWidget == null)
					rvsWidget = new RemoteViews(getPackageName(), appWidgetManager.getAppWidgetInfo(wid).initialLayout);
				if (App.notificationHelper.getNewCount() == 0)
					rvsWidget.setViewVisibility(R.id.widget_count, View.INVISIBLE);
				else {
					rvsWidget.setViewVisibility(R.id.widget_count, View.VISIBLE);
					rvsWidget.setTextViewText(R.id.widget_count, App.notificationHelper.getNewCount() + "");
				}
				if (refreshButtonId > 0) {
					Intent refreshIntent = new Intent(this, ReceiverMain.class);
					refreshIntent.setAction("com.zendefen.BetteryouMail.CHECK_NEW_MSG_ONCE");
					PendingIntent pendingB = PendingIntent.getBroadcast(this, wid, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					rvsWidget.setOnClickPendingIntent(refreshButtonId, pendingB);
				}
				Intent notActivityIntent = new Intent(this, BetterYouMail.class);
				notActivityIntent.setAction("com.zendefen.BetteryouMail.WIDGET_CLICK");
				PendingIntent pendingIntent = PendingIntent.getActivity(this, wid, notActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				rvsWidget.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
				rvsWidget.setOnClickPendingIntent(R.id.widget_icon, pendingIntent);
				appWidgetManager.updateAppWidget(wid, rvsWidget);
			}
		} catch (Exception e) {
			AppLogger.logException("BetterYouMailServiceWidget", e);
		}
	}
}
