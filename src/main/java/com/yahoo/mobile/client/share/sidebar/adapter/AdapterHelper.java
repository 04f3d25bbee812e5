/*
 * Fills one sidebar menu-item row from a SidebarMenuItem: icon, title, badge, accessory views,
 * accessory click listeners, content description and left indent. bindView takes the row's cached
 * child views from MenuItemViewHolder, hides every accessory view, then turns on at most one
 * accessory mode. The mode is chosen in this order: app item (label set), expandable item, then
 * badge. While binding, the spoken pieces are gathered in an AccessibilityDescriptionBuilder and
 * joined with "; " into the row's content description. applyIndent runs last and sets the left
 * padding from the item's nesting depth.
 */
package com.yahoo.mobile.client.share.sidebar.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.share.sidebar.AppManager;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemAccessoryClickListener;
import com.yahoo.mobile.client.share.sidebar.R;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuShowItem;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Locale;

/**
 * Static helpers for binding sidebar menu item views.
 */
public class AdapterHelper {

    /**
     * Tells screen readers to skip the view; the call exists only from API 16, so on older devices
     * this does nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void hideFromAccessibility(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            return;
        }
    }

    /**
     * Binds the menu item view components with data.
     */
    public static void bindView(final Context context, final SidebarMenuItem item, final View views, final OnMenuItemAccessoryClickListener listener) {
        // Reuses the holder stored in the view's tag, so a recycled row skips the findViewById
        // lookups.
        final MenuItemViewHolder viewHolder = MenuItemViewHolder.from(views);
        // Fields that are never set stay null or false and are left out when the description is
        // joined below.
        AccessibilityDescriptionBuilder accessibilityDescriptionBuilder = new AccessibilityDescriptionBuilder(context.getResources());


        // Icon image
        final ImageView iconView = viewHolder.icon;
        // Icon sources are tried in order: drawable, icon resource, badge theme attribute, then a
        // themed icon looked up by item id; -1 marks an unset resource.
        Drawable icon = item.getIcon();
        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            int iconRes = item.getIconRes();
            if (iconRes != -1) {
                iconView.setImageResource(iconRes);
            } else if (item.badgeRes != -1) {
                iconView.setImageDrawable(SidebarStyleable.getDrawableAttr(context, item.badgeRes));
            } else {
                iconView.setImageDrawable(SidebarStyleable.getIcon(context, item.itemId));
            }
        }

        // Title text
        TextView titleView = viewHolder.title;
        // Show more/less rows replace title2 with a localized label; the show-more label is
        // formatted with the hidden item count (for example 4), so such an item must be a
        // SidebarMenuShowItem.
        titleView.setText(item.title2);
        if (item.itemId == R.id.sidebar_item_show_less) {
            titleView.setText(context.getString(R.string.sidebar_show_less));
        }
        else if (item.itemId == R.id.sidebar_item_show_more) {
            titleView.setText(context.getString(R.string.sidebar_show_more, ((SidebarMenuShowItem)item).hiddenItems.size()));
        }
        // Read after the override so the spoken text matches what is displayed; the accessory
        // branches below may replace it.
        accessibilityDescriptionBuilder.text = titleView.getText();

        // Badge text
        final TextView badgeView = viewHolder.badge;
        // The badge view is optional in the layout; when the subtitle is empty it is set to GONE
        // so a recycled row shows no old badge.
        if (badgeView != null) {
            if (!Util.isEmpty(item.subtitle)) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(item.subtitle);
                accessibilityDescriptionBuilder.badge = item.subtitle;

                // Reads the theme's all-caps flag; the TypedArray is recycled right after use as
                // the platform requires.
                TypedArray styledAttrs = context.obtainStyledAttributes(R.styleable.SidebarTheme);
                if (styledAttrs != null && styledAttrs.getBoolean(R.styleable.SidebarTheme_sidebarBadgeAllCaps, false)) {
                    // Set to all caps if specified in the style.
                    String badgeText = badgeView.getText().toString().toUpperCase(Locale.getDefault());
                    badgeView.setText(badgeText);
                }
                if (styledAttrs != null) {
                    styledAttrs.recycle();
                }
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }

        // This writes a default title into the item itself, so it persists on the model and
        // becomes the default hint read a few lines below.
        if (item.itemId == R.id.sidebar_item_rate_this_app) {
            if (item.title == null) {
                item.title = context.getString(R.string.sidebar_accessibility_tool_rate_app_action);
            }
        }

        // Hide accessory views first to clear state. Based on different menu item settings, we will re-add them.
        final TextView accessoryView = viewHolder.accessory;
        final ImageView accessoryIcon = viewHolder.accessoryIcon;
        final TextView accessoryAltView = viewHolder.accessoryAlt;
        // A recycled row may still show accessories from the item bound before, so all are hidden
        // first and the branches below show only what this item needs.
        if (accessoryView != null) {
            accessoryView.setVisibility(View.GONE);
            if (accessoryIcon != null) {
                accessoryIcon.setVisibility(View.GONE);
                accessoryIcon.setImageDrawable(null);
                accessoryIcon.clearAnimation();
            }
            if (accessoryAltView != null) {
                accessoryAltView.setVisibility(View.GONE);
            }
        }

        // Accessory icon, view accessory for apps that aren't installed
        String accessibilityDescription = item.title;
        // A non-empty label is treated as a package name, and this mode needs both the accessory
        // and accessory icon views.
        if (!Util.isEmpty(item.label) && accessoryView != null && accessoryIcon != null) {
            // If we have a package name, we'll show as an app item.
            boolean isInstalled = AppManager.isInstalled(context, item.label);
            String accessoryText;
            // An installed app gets no accessory text; one that is not installed gets the
            // localized "free" string.
            if (isInstalled) {
                accessoryText = null;
            } else {
                accessoryText = context.getString(R.string.sidebar_free);
            }
            // A localized string longer than six characters is replaced by the install icon, so
            // long translations do not crowd the row.
            if (accessoryText != null && accessoryText.length() > 6 && !isInstalled) {
                // Use icon accessory view if the accessory text is too long (and if it's not installed)
                Drawable accessoryImage = SidebarStyleable.getDrawableAttr(context, R.styleable.SidebarTheme_sidebarAccessoryInstallAppIcon);
                accessoryAltView.setVisibility(View.GONE);
                accessoryIcon.setImageDrawable(accessoryImage);
                accessoryIcon.setVisibility(View.VISIBLE);
            } else if (accessoryText != null) {
                // Show accessory text view if there's any content
                accessoryAltView.setVisibility(isInstalled ? View.GONE : View.VISIBLE);
                // Uppercases the text already in the alternate accessory view when the theme sets
                // its all-caps flag.
                TypedArray styledAttrs = context.obtainStyledAttributes(R.styleable.SidebarTheme);
                if (styledAttrs != null && styledAttrs.getBoolean(R.styleable.SidebarTheme_sidebarAccessoryAllCaps, false)) {
                    // Set to all caps if specified in the style.
                    String accessoryAltText = accessoryAltView.getText().toString().toUpperCase(Locale.getDefault());
                    accessoryAltView.setText(accessoryAltText);
                }
                if (styledAttrs != null) {
                    styledAttrs.recycle();
                }
                accessoryIcon.setVisibility(View.GONE);
            } else {
                accessoryAltView.setVisibility(View.GONE);
                accessoryIcon.setVisibility(View.GONE);
            }
            // The spoken text wraps the visible title in an installed or not-installed phrase, and
            // the hint becomes the start or install action.
            int descRes;
            if (isInstalled) {
                descRes = R.string.sidebar_accessibility_app_installed;
            } else {
                descRes = R.string.sidebar_accessibility_app_not_installed;
            }
            accessibilityDescriptionBuilder.text = context.getString(descRes, viewHolder.title.getText());

            int actionRes;
            if (isInstalled) {
                actionRes = R.string.sidebar_accessibility_app_start;
            } else {
                actionRes = R.string.sidebar_accessibility_app_install;
            }
            accessibilityDescription = context.getString(actionRes);
        } else if (item.expandable) {
            if (accessoryAltView != null) {
                accessoryAltView.setVisibility(View.GONE);
            }

            // Expanded or expanding, show the collapse icon
            if (accessoryIcon != null) {
                boolean isExpanded = item.state == SidebarMenuItem.UIState.EXPANDING || item.state == SidebarMenuItem.UIState.EXPANDED;
                Drawable accessoryImage;
                if (isExpanded) {
                    accessoryImage = SidebarStyleable.getDrawableAttr(context, R.styleable.SidebarTheme_sidebarCollapseAccessoryIcon);
                    // Show less and show more rows get their own phrasing; other expandable items
                    // say collapse or expand with their title.
                    int descRes;
                    if (item.itemId == R.id.sidebar_item_show_less) {
                        descRes = R.string.sidebar_accessibility_show_less;
                    } else {
                        descRes = R.string.sidebar_accessibility_collapse;
                    }
                    accessibilityDescriptionBuilder.text = context.getString(descRes, viewHolder.title.getText());
                } else {
                    accessoryImage = SidebarStyleable.getDrawableAttr(context, R.styleable.SidebarTheme_sidebarExpandAccessoryIcon);
                    int descRes;
                    if (item.itemId == R.id.sidebar_item_show_more) {
                        descRes = R.string.sidebar_accessibility_show_more;
                    } else {
                        descRes = R.string.sidebar_accessibility_expand;
                    }
                    accessibilityDescriptionBuilder.text = context.getString(descRes, viewHolder.title.getText());
                }
                // CENTER draws the icon at its own size without scaling.
                accessoryIcon.setScaleType(ImageView.ScaleType.CENTER);
                accessoryIcon.setVisibility(View.VISIBLE);
                accessoryIcon.setImageDrawable(accessoryImage);

                // Expand/collapse icons are hidden from accessibility; the title text announces the action.
                hideFromAccessibility(accessoryIcon);
                // The spoken text already names the action, so no separate hint is added.
                accessibilityDescription = null;
            }
        } else if (item.badgeIcon != null || item.badgeCount != -1) {
            // Show a badge icon, if it's specified
            accessoryIcon.setVisibility(View.VISIBLE);

            // A badge drawable wins; otherwise badgeCount is passed to setImageResource as a
            // resource id.
            if (item.badgeIcon != null) {
                accessoryIcon.setImageDrawable(item.badgeIcon);
            } else {
                accessoryIcon.setImageResource(item.badgeCount);
            }
        }
        // This is the item title, the app action, or null for expandable rows.
        accessibilityDescriptionBuilder.hint = accessibilityDescription;

        // With no hint the accessory icon carries nothing to speak, so screen readers skip it.
        if (accessibilityDescription == null) {
            hideFromAccessibility(accessoryIcon);
        }

        // Add a listener to the accessory views if they're visible
        if (listener != null && Util.isEmpty(item.label)) {
            // We'll make only the accessory action (text/icon) the clickable item.
            // If action text/icon is not visible, no listener is set
            if (accessoryView != null && accessoryView.getVisibility() == View.VISIBLE) {
                View.OnClickListener accessoryClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onAccessoryClick(item, v);
                    }
                };
                // A focusable child in a list row takes focus from the row, which can stop the
                // row's own clicks, so the accessory is made non-focusable.
                accessoryView.setFocusable(false);
                accessoryView.setOnClickListener(accessoryClickListener);
            }

            if (accessoryIcon != null && accessoryIcon.getVisibility() == View.VISIBLE) {
                View.OnClickListener accessoryClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onAccessoryClick(item, v);
                    }
                };
                accessoryIcon.setFocusable(false);
                accessoryIcon.setOnClickListener(accessoryClickListener);
                // Gives the tappable icon the same hint that the row speaks.
                accessoryIcon.setContentDescription(accessibilityDescription);
            }
        }

        // Set the content description of the view
        StringBuilder builder = new StringBuilder();
        // Each present part is prefixed with "; " and the first two characters are removed
        // afterwards: text "Mail" and hint "Expand" give "; Mail; Expand", then "Mail; Expand".
        // With no parts the description is empty.
        if (accessibilityDescriptionBuilder.title != null) {
            builder.append("; ").append(accessibilityDescriptionBuilder.title);
        }
        if (accessibilityDescriptionBuilder.text != null) {
            builder.append("; ").append(accessibilityDescriptionBuilder.text);
        }
        if (accessibilityDescriptionBuilder.badge != null) {
            builder.append("; ").append(accessibilityDescriptionBuilder.badge);
        }
        if (accessibilityDescriptionBuilder.selected) {
            builder.append("; ").append(accessibilityDescriptionBuilder.resources.getString(R.string.sidebar_accessibility_selected));
        }
        if (accessibilityDescriptionBuilder.hint != null) {
            builder.append("; ").append(accessibilityDescriptionBuilder.hint);
        }
        if (builder.length() > 2) {
            builder.delete(0, 2);
        }
        views.setContentDescription(builder.toString());

        // Runs on every bind, so a recycled row never keeps the indent of the item it showed
        // before.
        applyIndent(context, views, item);
    }

    /**
     * Sets only the left padding and keeps the view's other paddings.
     */
    private static void applyIndent(Context context, View view, SidebarMenuItem item) {
        if (item == null || view == null) {
            return;
        }

        // Indentation, only indent children (up to 3 levels)
        if (item.hasExpandableParent()) {
            // Get the level, and indent based to that level
            int indentLevel = 1;
            // Starts at level 1 and adds one for each expandable ancestor going up: a child whose
            // parent is expandable and whose grandparent is not ends at 2. The loop stops at a
            // null or non-expandable ancestor, or once the level reaches 4.
            SidebarMenuItem nextParent = item;
            while (indentLevel <= 3) {
                nextParent = nextParent.getParentItem();
                if (nextParent == null || !nextParent.expandable) {
                    break;
                }

                indentLevel++;
            }

            // The dimension is cast to int before it is multiplied, so 16.5 px at level 2 becomes
            // 16 × 2 = 32 px.
            int indentAmount = (int) context.getResources().getDimension(R.dimen.expandableItemLeftPadding) * indentLevel;
            view.setPadding(indentAmount, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else {
            // No need to indent, this is top level
            view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
