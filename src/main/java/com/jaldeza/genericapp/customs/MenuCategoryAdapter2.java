/*
 * Fills a RecyclerView of side-menu groups. Each row shows a name, an icon chosen from the group's
 * type, optional separator lines and, for groups with second-level categories, a nested list
 * driven by MenuCategoryAdapter. Binding reads login state from GlobalClass and rewrites a login
 * row into logout, or back, by editing the item list in place. A tap on a group with subcategories
 * toggles its nested list; a tap on any other group reports its position through the CountCallback
 * given to setListener. All nested lists share one RecycledViewPool.
 */
package com.jaldeza.genericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.callbacks.CountCallback;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.home.Menu_Category_Item;

import java.util.ArrayList;

/**
 * Esta clase hereda de RecyclerView.Adapter
 */

public class MenuCategoryAdapter2 extends RecyclerView.Adapter<MenuCategoryAdapter2.MenuGroupHolder>
{
    private Activity activity;
    /**
     * Application context of the activity, used for localized strings, resources and Picasso
     * loads.
     */
    private Context context;
    private GlobalClass app;
    /**
     * Must be set through setListener before a group without subcategories is tapped, since the
     * click handler calls it directly.
     */
    private CountCallback listener;
    /**
     * The list passed to the constructor, which onBindViewHolder edits for the login and logout
     * rows.
     */
    private ArrayList<Menu_Category_Item> menuItems;
    /**
     * One pool shared by every nested RecyclerView, so inner rows can be reused across groups.
     */
    private RecyclerView.RecycledViewPool recycledPool;

    /**
     * Este es el constructor de la clase
     *
     * @param items La lista de elementos
     * @param activity La actividad
     */
    public MenuCategoryAdapter2(ArrayList<Menu_Category_Item> items, Activity activity)
    {
        menuItems = items;
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
        // Both fields hold the application context; the cast requires the application class to be
        // GlobalClass.
        this.app = (GlobalClass) this.activity.getApplicationContext();
        recycledPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public MenuGroupHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against the parent without attaching applies the row XML's layout params;
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.expandable_list_group, parent, false);
        return new MenuGroupHolder(itemView);
    }

    public void setListener(CountCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final MenuGroupHolder holder, final int position)
    {

        ImageView menuIcon = holder.menuIcon;

        final TextView headerLabel = holder.headerLabel;

        // The item and the login/logout rewrites below both use the bind position.
        final Menu_Category_Item group = menuItems.get(position);

        // A null entry leaves the row's views exactly as its previous bind left them.
        if (group != null)
        {

            // groupLabel keeps the name read before the rewrites below, so every label check in
            // this bind uses the original text.
            final String groupLabel = group.getName();

            headerLabel.setText(group.getName());

            // Labels are matched against localized strings after trimming and ignoring case; only
            // the contact row gets the top separator.
            if (groupLabel.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_contact)))
            {
                holder.aboveLine.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.aboveLine.setVisibility(View.GONE);
            }
            // Logged in, the separator goes under the account row and a login row becomes logout.
            // Logged out, it goes under the home row and a logout row becomes login.
            if (app.isLoggedIn())
            {
                if (groupLabel.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_account)))
                {
                    holder.belowLine.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.belowLine.setVisibility(View.GONE);
                }
                if (groupLabel.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_login)))
                {
                    holder.headerLabel.setText(CommonMethods.getLocalizedString(context, R.string.app_text_logout));
                    // menuItems.get(position) is the same object as group, so the new type is what
                    // the icon lookup below reads, and later binds see the new name.
                    menuItems.get(position).setName(CommonMethods.getLocalizedString(context, R.string.app_text_logout));
                    menuItems.get(position).setType("logout");
                }
            }
            else
            {
                if (groupLabel.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_home)))
                {
                    holder.belowLine.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.belowLine.setVisibility(View.GONE);
                }
                if (groupLabel.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_logout)))
                {
                    holder.headerLabel.setText(CommonMethods.getLocalizedString(context, R.string.app_text_login));
                    menuItems.get(position).setName(CommonMethods.getLocalizedString(context, R.string.app_text_login));
                    menuItems.get(position).setType("login");
                }
            }

            // A null type that is not "logout" makes the first equalsIgnoreCase throw. The row is
            // then logged and its icon cleared. The login/logout rewrite above sets the type
            // for those rows.
            try
            {
                String groupType = group.getType();

                if (groupType == null)
                {

                    if (group.getName().equalsIgnoreCase("logout"))
                    {
                        groupType = "logout";
                    }
                }

                // The checks have no else, so at most one of these distinct words matches. An
                // unmatched type leaves whatever icon the recycled row last showed.
                if (groupType.equalsIgnoreCase("category"))
                {
                    // Picasso loads the drawable resource into the row's icon, replacing any
                    // earlier request on that view.
                    Picasso.with(context)
                        .load(R.drawable.ic_stars_grey_700_24dp)
                        .error(R.drawable.ic_stars_grey_700_24dp)
                        .into(menuIcon);
                }

                if (groupType.trim().equalsIgnoreCase("currency"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_currency_on_grey_700_24dp)
                        .error(R.drawable.ic_currency_on_grey_700_24dp)
                        .into(menuIcon);
                }

                if (groupType.trim().equalsIgnoreCase("lang"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_language_grey_700_24dp)
                        .error(R.drawable.ic_language_grey_700_24dp)
                        .into(menuIcon);
                }
                if (groupType.trim().equalsIgnoreCase("contactus"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_contacts_grey_700_24dp)
                        .error(R.drawable.ic_contacts_grey_700_24dp)
                        .into(menuIcon);
                }

                if (groupType.trim().equalsIgnoreCase("myaccount"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_account_circle_grey_700_24dp)
                        .error(R.drawable.ic_account_circle_grey_700_24dp)
                        .into(menuIcon);
                }
                if (groupType.trim().equalsIgnoreCase("cms"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_info_outline_grey_700_24dp)
                        .error(R.drawable.ic_info_outline_grey_700_24dp)
                        .into(menuIcon);
                }
                if (groupType.trim().equalsIgnoreCase("home"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_home_grey_700_24dp)
                        .error(R.drawable.ic_home_grey_700_24dp)
                        .into(menuIcon);
                }
                if (groupType.trim().equalsIgnoreCase("sharelog"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_share_grey_700_24dp)
                        .error(R.drawable.ic_share_grey_700_24dp)
                        .into(menuIcon);
                }

                // Logout and login share the same exit icon.
                if (groupType.trim().equalsIgnoreCase("logout"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_exit_to_app_grey_700_24dp)
                        .error(R.drawable.ic_exit_to_app_grey_700_24dp)
                        .into(menuIcon);
                }
                if (groupType.trim().equalsIgnoreCase("login"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_exit_to_app_grey_700_24dp)
                        .error(R.drawable.ic_exit_to_app_grey_700_24dp)
                        .into(menuIcon);
                }

                if (groupType.trim().equalsIgnoreCase("sellers"))
                {
                    Picasso.with(context)
                        .load(R.drawable.ic_sellers)
                        .error(R.drawable.ic_sellers)
                        .into(menuIcon);
                }
            }
            catch (NullPointerException ex)
            {
                Picasso.with(context).cancelRequest(menuIcon);
                menuIcon.setImageDrawable(null);
                Log.e(this.getClass().getSimpleName(), ex.getLocalizedMessage());
            }

            // getDimension returns pixels, hence COMPLEX_UNIT_PX.
            headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._11sdp));

            // The inner adapter is rebuilt on every bind. Expanded or collapsed state lives only
            // in the inner list's visibility, which the bind resets only for groups without subcategories.
            if (group.getmSecondLevelCategory() != null && group.getmSecondLevelCategory().size() != 0)
            {
                // The indicator starts as a down chevron on every bind; the inner list's
                // visibility is left as the row had it.
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_down_grey600_24dp));
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                holder.innerRecycler.setLayoutManager(layoutManager);
                holder.innerRecycler.setRecycledViewPool(recycledPool);
                MenuCategoryAdapter menuCategoryAdapter = new MenuCategoryAdapter(group.getmSecondLevelCategory(), activity);
                holder.innerRecycler.setAdapter(menuCategoryAdapter);
                holder.innerRecycler.setHasFixedSize(true);
                menuCategoryAdapter.notifyDataSetChanged();
            }
            else
            {
                holder.indicator.setVisibility(View.GONE);
                holder.innerRecycler.setVisibility(View.GONE);
            }

            holder.groupLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The subcategory check is repeated at tap time against the same group object
                    // captured at bind.
                    if (group.getmSecondLevelCategory() != null && group.getmSecondLevelCategory().size() != 0)
                    {

                        // Toggles on current visibility: a visible list is hidden with a down
                        // chevron, otherwise it is shown with an up chevron.
                        if (holder.innerRecycler.getVisibility() == View.VISIBLE)
                        {
                            holder.innerRecycler.setVisibility(View.GONE);
                            holder.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_down_grey600_24dp));
                            holder.innerRecycler.getAdapter().notifyDataSetChanged();
                        }
                        else
                        {
                            holder.innerRecycler.setVisibility(View.VISIBLE);
                            holder.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chevron_up_grey600_24dp));
                            holder.innerRecycler.getAdapter().notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // getAdapterPosition gives the row's position at tap time, not at bind
                        // time. It is NO_POSITION (-1) while the adapter is updating.
                        listener.onCount(holder.getAdapterPosition());
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return menuItems.size();
    }

    /**
     * Esta clase hereda de RecyclerView.ViewHolder
     */
    public class MenuGroupHolder extends RecyclerView.ViewHolder
    {
        TextView headerLabel;
        View belowLine;
        ImageView menuIcon;
        View aboveLine;
        LinearLayout groupLayout;
        RecyclerView innerRecycler;
        ImageView indicator;

        public MenuGroupHolder(View itemView)
        {
            super(itemView);

            headerLabel = (TextView) itemView.findViewById(R.id.lblListHeader);
            belowLine = itemView.findViewById(R.id.viewBelowHorizontalLine);
            aboveLine = itemView.findViewById(R.id.viewAboveHorizontalLine);
            menuIcon = (ImageView) itemView.findViewById(R.id.imageViewMenuItemIcon);
            indicator = (ImageView) itemView.findViewById(R.id.imageViewIndicator);
            innerRecycler = (RecyclerView) itemView.findViewById(R.id.inner_recycler_view);
            groupLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutGroupItem);
        }
    }
}
