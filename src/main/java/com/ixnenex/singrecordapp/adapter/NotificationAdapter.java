/*
 * Binds a list of UserNotification records to recycler rows and connects each row's taps to
 * profile or post screens. It uses the header-capable base adapter but supplies only basic rows:
 * header holders are null and load-more is off. For each bound row, the notification's type number
 * and the tab value given at construction together choose both the tap target and the displayed
 * sentence. That sentence is built as escaped HTML and rendered with Html.fromHtml. Sender avatars
 * and post thumbnails load through Glide with a circle crop.
 */
package com.ixnenex.singrecordapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.adapter.holder.NotificationHolder;
import com.ixnenex.singrecordapp.entity.User;
import com.ixnenex.singrecordapp.entity.UserNotification;
import com.ixnenex.singrecordapp.util.AppUtils;
import com.ixnenex.singrecordapp.util.FollowHelper;
import com.ixnenex.singrecordapp.util.PostHelper;

import java.util.List;

public class NotificationAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, resource lookups and Glide requests, and passed to the profile and post
     * helpers.
     */
    private Context context;
    /**
     * Stored by reference, not copied. Bind positions index it directly and its size is the row
     * count, so any change to it needs a matching RecyclerView notify call to keep rows in step.
     */
    private List<UserNotification> notifications;
    /**
     * Tab selector set once by the constructor. Binding compares it with 0, 1 and 2; any other
     * value leaves the sentence empty for every type except 5.
     */
    private int tabType = 0;


    public NotificationAdapter(Context context, List<UserNotification> notifications , int tabNotificationType) {

        this.context = context;
        this.notifications = notifications;
        this.tabType = tabNotificationType;
    }

    @Override
    public RecyclerView.ViewHolder createBasicViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);

        return new NotificationHolder(itemView);
    }

    @Override
    void bindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every basic row comes from createBasicViewHolder as a NotificationHolder, which this
        // cast depends on.
        NotificationHolder holder = (NotificationHolder) viewHolder;
        // The click listeners below capture this record, so a tap acts on the notification bound
        // here, not on whatever sits at the position later.
        UserNotification notification = notifications.get(position);

        //setup event click for item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 opens a user profile and types 2 through 8 each open the attached post.
                // Any other type makes the row tap do nothing.
                switch (notification.getType()){
                    case 1:
                        // For type 1 the tab picks the profile: the sender on tab 0, the receiver
                        // on tab 1, and none on other tabs.
                        if (tabType==0){
                            FollowHelper.loadUserProfile(notification.getFromUser().getObjectId(),context);//if user follow me
                        }else if (tabType == 1){
                            FollowHelper.loadUserProfile(notification.getToUser().getObjectId(),context);//if I'm follow user
                        }
                        break;
                    case 2:
                        PostHelper.openPost(notification.getPost(),context);
                        break;
                    case 3:
                        PostHelper.openPost(notification.getPost(),context);
                        break;
                    case 4:
                        PostHelper.openPost(notification.getPost(),context);
                        break;
                    case 5:
                        PostHelper.openPost(notification.getPost(),context);
                        break;
                    case 6:
                        PostHelper.openPost(notification.getPost(),context);
                        break;
                    case 7:
                        PostHelper.openPost(notification.getPost(),context);
                        break;
                    case 8:
                        PostHelper.openPost(notification.getPost(),context);
                        break;
                }
            }
        });

        //setup event click for image view
        holder.getIvUserAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only userType 1 makes the icon open the sender's profile; any other userType
                // leaves the icon tap with no action.
                if(notification.getUserType()==1){
                    FollowHelper.loadUserProfile(notification.getFromUser().getObjectId(),context);
                }
            }
        });

        holder.getTvTime().setText(AppUtils.timeAgo(notification.getCreatedAt()));
        // Hidden on every bind because holders are reused. A row recycled from a post notification
        // would otherwise keep its old thumbnail; only branches that find a post make it visible
        // again.
        holder.getIvTarget().setVisibility(View.GONE);

        // userType 0 shows the stored message as plain text next to the launcher icon. Every other
        // userType builds an HTML sentence from the sender and the notification type.
        if(notification.getUserType() == 0){
            holder.getTvContent().setText(notification.getMessage());
            holder.getIvUserAction().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));

        }else {
            User fromUser = notification.getFromUser();
            // The avatar path goes through AppUtils.getImageUrl before Glide loads it,
            // circle-cropped, into the action icon.
            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(fromUser.getAvatar()))
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getIvUserAction());
            // Starts empty, so a type and tab pair with no matching branch renders as empty text.
            // For types 2 to 8 it renders as just the caption part.
            String content = "";
            switch (notification.getType()){

                case 1:
                    // Types 1 to 4 follow one pattern: tab 0 and tab 1 each pick their own string
                    // resource, and any other tab leaves content empty.
                    if (tabType==0){
                        // The name is escaped and bolded in front of the localized action text,
                        // e.g. a name A&B gives "<b>A&amp;B</b> " followed by the string.
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_1_me);
                    }else if (tabType == 1){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_1_follow);
                    }

                    break;
                case 2:

                    if (tabType==0){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_2_me);

                    }else if (tabType == 1){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_2_follow);
                    }

                    // For types 2 to 8, a non-null post appends a bold bullet and the escaped
                    // caption, e.g. caption Hi <3 becomes "<b> • Hi &lt;3</b>", and shows the
                    // thumbnail. With no post the sentence stands alone and the thumbnail stays
                    // hidden.
                    if (notification.getPost() != null) {
                        content = content.concat("<b> • " + htmlText(notification.getPost().getCaption()) + "</b>");
                        String url = notification.getPost().getThumbnail();
                        // An empty or null thumbnail path uses the default post drawable instead
                        // of a Glide request.
                        if (TextUtils.isEmpty(url)) {
                            holder.getIvTarget().setImageResource(R.drawable.bg_post_defaut);
                        } else {
                            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(url))
                                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getIvTarget());
                        }
                        holder.getIvTarget().setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:

                    if (tabType==0){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_3_me);

                    }else if (tabType == 1){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_3_follow);
                    }

                    if (notification.getPost() != null) {
                        content = content.concat("<b> • " + htmlText(notification.getPost().getCaption()) + "</b>");
                        String url = notification.getPost().getThumbnail();
                        if (TextUtils.isEmpty(url)) {
                            holder.getIvTarget().setImageResource(R.drawable.bg_post_defaut);
                        } else {
                            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(url))
                                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getIvTarget());
                        }
                        holder.getIvTarget().setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:

                    if (tabType==0){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_4_me);

                    }else if (tabType == 1){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_4_follow);
                    }

                    if (notification.getPost() != null) {
                        content = content.concat("<b> • " + htmlText(notification.getPost().getCaption()) + "</b>");
                        String url = notification.getPost().getThumbnail();
                        if (TextUtils.isEmpty(url)) {
                            holder.getIvTarget().setImageResource(R.drawable.bg_post_defaut);
                        } else {
                            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(url))
                                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getIvTarget());
                        }
                        holder.getIvTarget().setVisibility(View.VISIBLE);
                    }
                    break;
                case 5:

                    // Unlike types 1 to 4, type 5 uses its first string only on tab 0 and the
                    // other string on every other tab, including tab 2.
                    if (tabType == 0){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_5_me);

                    }else {
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_5_follow);
                    }
                    if (notification.getPost() != null) {
                        content = content.concat("<b> • " + htmlText(notification.getPost().getCaption()) + "</b>");
                        String url = notification.getPost().getThumbnail();
                        if (TextUtils.isEmpty(url)) {
                            holder.getIvTarget().setImageResource(R.drawable.bg_post_defaut);
                        } else {
                            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(url))
                                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getIvTarget());
                        }
                        holder.getIvTarget().setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:

                    // Type 6 gets a sentence only on tab 1. On other tabs content stays empty, so
                    // only the caption part shows, if there is one.
                    if (tabType==1){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_6_follow);
                    }

                    if (notification.getPost() != null) {
                        content = content.concat("<b> • " + htmlText(notification.getPost().getCaption()) + "</b>");
                        String url = notification.getPost().getThumbnail();
                        if (TextUtils.isEmpty(url)) {
                            holder.getIvTarget().setImageResource(R.drawable.bg_post_defaut);
                        } else {
                            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(url))
                                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getIvTarget());
                        }
                        holder.getIvTarget().setVisibility(View.VISIBLE);
                    }
                    break;
                case 7:

                    // As with type 6, the sentence is built only on tab 1.
                    if (tabType==1){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_7_follow);
                    }

                    if (notification.getPost() != null) {
                        content = content.concat("<b> • " + htmlText(notification.getPost().getCaption()) + "</b>");
                        String url = notification.getPost().getThumbnail();
                        if (TextUtils.isEmpty(url)) {
                            holder.getIvTarget().setImageResource(R.drawable.bg_post_defaut);
                        } else {
                            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(url))
                                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getIvTarget());
                        }
                        holder.getIvTarget().setVisibility(View.VISIBLE);
                    }
                    break;
                case 8:

                    // Type 8 builds its sentence only on tab 2.
                    if (tabType==2){
                        content = "<b>"+htmlText(fromUser.getDisplayName()) + "</b> " + context.getResources().getString(R.string.action_type_8_collabs);

                    }

                    if (notification.getPost() != null) {
                        content = content.concat("<b> • " + htmlText(notification.getPost().getCaption()) + "</b>");
                        String url = notification.getPost().getThumbnail();
                        if (TextUtils.isEmpty(url)) {
                            holder.getIvTarget().setImageResource(R.drawable.bg_post_defaut);
                        } else {
                            com.bumptech.glide.Glide.with(context).load(AppUtils.getImageUrl(url))
                                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getIvTarget());
                        }
                        holder.getIvTarget().setVisibility(View.VISIBLE);
                    }
                    break;

            }

            // fromHtml turns the b tags into bold spans and decodes the entities back into literal
            // characters, so escaped names display as typed.
            holder.getTvContent().setText(Html.fromHtml(content));
        }

    }

    /**
     * Escapes user text before it is placed inside the HTML, so characters such as < or & in names
     * and captions display literally instead of acting as markup. String.valueOf turns a null
     * input into the four letters null instead of throwing.
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // No header rows are used here, so no header holder is built.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getBasicItemCount() {
        // The row count is the whole notification list; this adapter filters nothing.
        return notifications.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every basic row reports type 0, matching the single layout inflated in
        // createBasicViewHolder.
        return 0;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        return;
    }

    @Override
    public void bindLoadMoreViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        return;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is off, which matches createLoadMoreViewHolder returning null.
        return false;
    }
}
