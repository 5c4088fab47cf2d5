/*
 * Lists apps under sticky headers, loads each icon from a URL and reacts to taps. The item list
 * changes only through setItems, and binding, clicks and header ids all read it by position,
 * acting only on RootAppInfo entries. A tap on an installed app goes to EventBus subscribers as an
 * AppClickEvent. A tap on an app that is not installed schedules a delayed broadcast through
 * AlarmManager and launches the app's intent. Header ids separate installed apps from the rest.
 */
package app.ui;

import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jrummyapps.rootchecker.R;
import androidx.recyclerview.widget.RecyclerView;

import com.jrummyapps.rootchecker.InstalledEventReceiver;
import com.jrummyapps.rootchecker.models.RootAppInfo;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import app.consent.AppClickEvent;
import app.consent.ItemViewHolder;
import app.consent.UiHelper;

import org.greenrobot.eventbus.EventBus;
import headers.StickyHeaderAdapter;
import theme.TabTheme;
import analytics.Analytics;
import util.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RootAppAdapter extends RecyclerView.Adapter<ItemViewHolder> implements StickyHeaderAdapter<ItemViewHolder> {
    /**
     * Holds whatever setItems was given. Entries that are not RootAppInfo get no content when
     * bound and ignore clicks, but still take the header of the nearest earlier entry.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Kept from the constructor and used for the AlarmManager and the pending intent; activities
     * are started from the clicked view's context instead.
     */
    private Context context;
    private final ItemViewHolder.OnItemClickListener clickListener = new ItemViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Shared by every row holder; the position passed in indexes the current item list.
            final Object item = getItem(position);
            if (item instanceof RootAppInfo) {
                final RootAppInfo rootApp = (RootAppInfo) item;
                try {
                    if (rootApp.installed) {
                        EventBus.getDefault().post(new AppClickEvent(rootApp.intent, AppClickEvent.ClickType.CLICK_ON_INSTALLED_APP));
                    } else {
                        // For an app not yet installed, an alarm is set 10 minutes ahead (1000 *
                        // 60 * 10 = 600000 ms) with a pending intent built from the app's name and
                        // package, and then the app's intent is started. RTC_WAKEUP measures
                        // wall-clock time and wakes the device when the alarm fires.
                        final AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmService.set(
                                AlarmManager.RTC_WAKEUP,
                                System.currentTimeMillis() + 1000 * 60 * 10,
                                InstalledEventReceiver.createPendingIntent(context, rootApp.name, rootApp.packageName)
                        );
                        // addFlags changes the stored intent itself, so the flag stays on it for
                        // later taps.
                        rootApp.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        safeStartActivity(view.getContext(), rootApp.intent);
                    }
                    // Logged after either branch. A thrown ActivityNotFoundException skips this
                    // log, and in that case the alarm set above stays scheduled.
                    Analytics.newEvent(rootApp.installed ? "opened root app" : "opened featured app")
                            .putString("name", rootApp.name)
                            .putString("pname", rootApp.packageName)
                            .putBoolean("installed", rootApp.installed)
                            .log();
                } catch (ActivityNotFoundException e) {
                    // Shows a snackbar message when no activity can handle the intent.
                    UiHelper.showSnackbarRes(view.getContext(), 2131886306);
                }
            }

        }
    };

    public RootAppAdapter(Context context) {
        this.context = context;
        // Stable ids come from getItemId, which uses each item's hashCode.
        setHasStableIds(true);
    }

    /**
     * Starts the activity, doing nothing for a null intent.
     */
    private static void safeStartActivity(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public long getHeaderId(int position) {
        // Walks backwards until it reaches a RootAppInfo: installed apps get one header id, while
        // other apps and positions before the start get the default. Example: for items [other,
        // installed app, other], position 2 checks position 1 and returns the installed id, and
        // position 0 recurses to -1 and returns the default. Recursion depth grows with each run
        // of non-RootAppInfo items.
        long defaultHeaderId = 2131886320;
        if (position >= 0) {

            final Object item = items.get(position);
            if (item instanceof RootAppInfo) {
                return ((RootAppInfo) item).installed ? 2131886382 : defaultHeaderId;
            } else {
                return getHeaderId(position - 1);
            }
        }
        return defaultHeaderId;
    }

    @Override
    public ItemViewHolder createHeaderViewHolder(ViewGroup parent) {
        TabTheme theme = TabTheme.forContext(parent.getContext());
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(2131558727, parent, false);
        view.setBackgroundColor(theme.getBackgroundColor());
        view.findViewById(2131363042).setBackgroundColor(theme.getAccentColor());
        return new ItemViewHolder(view);
    }

    @Override
    public void bindHeader(ItemViewHolder holder, int position) {
        // The header id is used as the string resource for the header text.
        holder.setTextRes(2131363043, (int) getHeaderId(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only view type 0 exists and getItemViewType always returns it, so the exception is
        // reached only if some other type is requested.
        switch (viewType) {
            case 0:
                final View rootAppLayout = inflater.inflate(2131558463, parent, false);
                // Taps are wired to one child view of the row, not the whole row, and all go to
                // the shared clickListener.
                return new ItemViewHolder(rootAppLayout)
                        .setItemClickListener(2131362571, clickListener);
            default:
                throw new RuntimeException("unknown view type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        DebugLog.log("onBindViewHolder at position " + position);
        final Object item = getItem(position);
        if (item instanceof RootAppInfo) {
            final RootAppInfo rootApp = (RootAppInfo) item;
            // The platform default app icon shows while loading and also if the load fails.
            Picasso.with(holder.getContext())
                    .load(rootApp.iconUrl)
                    .placeholder(android.R.drawable.sym_def_app_icon)
                    .error(android.R.drawable.sym_def_app_icon)
                    .into(holder.findImageView(R.id.icon));
            holder.setText(R.id.text, rootApp.name);
            holder.setText(2131363131, rootApp.summary);
            holder.setText(2131363132, rootApp.description);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow each item's hashCode, so two items with equal hash codes get the same id.
        return items.get(position).hashCode();
    }

    /**
     * Get the item at the position
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Set the items contained in this adapter.
     */
    public void setItems(Collection<Object> items) {
        // Copies the elements into the owned list, so later changes to the passed collection don't
        // reach the adapter; null just leaves it empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Triggers a full rebind, which also recomputes every header.
        notifyDataSetChanged();
    }
}
