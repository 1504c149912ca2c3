package com.obvomex.ObvoMex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.UserSwagContent;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.picker.ImagePicker;
import com.obvomex.ObvoMex.picker.ProfileBackgroundImagePicker;
import com.obvomex.ObvoMex.picker.ProfileThumbImagePicker;
import com.obvomex.ObvoMex.picker.core.OnPickCroppedImageHandler;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;
import com.obvomex.ObvoMex.utils.AWSImageManager;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.DialogUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.TammAftyS3Util;

/**
 * A user's profile (ProfileActivity's first screen): background, avatar, names, level, location
 * and bio, follower and following counts that open those lists, and below them the user's swags.
 * The owner can edit the profile, open the digital ID and change the background picture; anyone
 * else gets a follow button. Arguments: a user bundle, or "username" alone (the user is then
 * loaded first).
 */
public class ProfileFragment extends BaseAPIListFragment<UserSwagContent> implements View.OnClickListener {

    private static final String TAG_API_LISTENER = "profile_fragment_api_listener";
    /** Whether a follow or unfollow of this user was answered while the screen is open. */
    private boolean followAnswered;
    /** Whether this view asked for the swags: the list's distance spinner asks for them too as the view is made. */
    private boolean swagsAsked;

    private GuestUser user;
    private String username;
    private boolean owner;
    private AppNavigator mDelegate = AppNavigator.NULL;
    private ProfileBackgroundImagePicker backgroundImagePicker;
    // Its URIs stay null, as only the background is picked here: ImagePicker.fromFragment then
    // sends the crop to the background branch.
    private ProfileThumbImagePicker thumbImagePicker;
    private View headerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() instanceof AppNavigator) {
            mDelegate = (AppNavigator) getParentFragment();
        } else if (activity instanceof AppNavigator) {
            mDelegate = (AppNavigator) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDelegate = AppNavigator.NULL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getString(ConversionHelper.BUNDLE_CONVERTING_CLASS_NAME) != null) {
            user = ConversionHelper.objectFromBundle(args);
        } else if (args != null && args.getString("username") != null) {
            username = args.getString("username");
        } else {
            // Without arguments the signed-in user's own profile is shown.
            user = AppSession.getInstance().getMainUser();
        }
        updateOwner();
        super.onCreate(savedInstanceState);
        backgroundImagePicker = new ProfileBackgroundImagePicker(getActivity(), mPickImageDelegate, ImagePicker.fromFragment(this));
        thumbImagePicker = new ProfileThumbImagePicker(getActivity(), mPickImageDelegate, ImagePicker.fromFragment(this));
    }

    private void updateOwner() {
        MainUser mainUser = AppSession.getInstance().getMainUser();
        owner = user != null && mainUser != null && user.getId().equals(mainUser.getId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppDelegate.getAPIClient().registerListener(mApiListener);
        if (user != null) {
            bindHeader();
        }
        // A profile opened by username (a mention) is loaded, then shown and its list requested.
        RestContext.getUserAsync(user != null ? user.getId() : username, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                // a follow answered since this load was sent is newer than the load
                if (!isAlive() || !response.isSuccess() || followAnswered) {
                    return;
                }
                boolean firstLoad = user == null;
                user = (MainUser) response;
                updateOwner();
                bindHeader();
                if (firstLoad) {
                    refresh();
                }
            }
        });
        getActivity().registerReceiver(mUploadReceiver, new IntentFilter(AWSImageManager.ACTION_UPLOAD_IMAGE_COMPLETED));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        swagsAsked = false;
        headerView = null;
        AppDelegate.getAPIClient().unregisterListener(mApiListener);
        getActivity().unregisterReceiver(mUploadReceiver);
    }

    @Override
    protected View getHeaderView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_header, null, false);
            int[] clickable = {R.id.ivProfileBackground, R.id.llFollowers, R.id.llFollowing, R.id.llGroups, R.id.btnEditProfile,
                    R.id.btnDigitalId, R.id.btnManageSubscription, R.id.btnFollow};
            for (int id : clickable) {
                headerView.findViewById(id).setOnClickListener(this);
            }
        }
        return headerView;
    }

    private void bindHeader() {
        View header = getHeaderView();
        ImageHelper.displayProfileDefaultImage(user.getImgFullUrl(), (ImageView) header.findViewById(R.id.ivProfileBackground));
        ImageHelper.displayAvatarImage(user.getThumbImgUrl(), (ImageView) header.findViewById(R.id.ivProfileAvatar));
        ((TextView) header.findViewById(R.id.tvProfileName)).setText(user.getDisplayName());
        setTextOrHide((TextView) header.findViewById(R.id.tvProfileUsername), user.getUsername());
        String level = user.getLevel();
        String shown = user.getDisplayLevel(); // "plan - level", or " - level" without a VIP plan
        shown = shown.substring(0, shown.length() - level.length()) + AppUtils.getSupporterLevelDisplay(level.toLowerCase(), level); // as the lists show it
        setTextOrHide((TextView) header.findViewById(R.id.tvProfileLevel), shown.replaceFirst("^ - ", ""));
        setTextOrHide((TextView) header.findViewById(R.id.tvProfileLocation), user.getLocation());
        setTextOrHide((TextView) header.findViewById(R.id.tvProfileBio), user.getBio());
        ((TextView) header.findViewById(R.id.tvFollowersCount)).setText(String.valueOf(user.getFollowersCount()));
        ((TextView) header.findViewById(R.id.tvFollowingCount)).setText(String.valueOf(user.getFollowing_count()));
        ((TextView) header.findViewById(R.id.tvGroupsCount)).setText(String.valueOf(user.getForum_groups() == null ? 0 : user.getForum_groups().size()));
        header.findViewById(R.id.btnEditProfile).setVisibility(owner ? View.VISIBLE : View.GONE);
        header.findViewById(R.id.btnDigitalId).setVisibility(owner ? View.VISIBLE : View.GONE);
        header.findViewById(R.id.btnManageSubscription).setVisibility(owner ? View.VISIBLE : View.GONE);
        CheckableButton btnFollow = header.findViewById(R.id.btnFollow);
        btnFollow.setVisibility(owner ? View.GONE : View.VISIBLE);
        btnFollow.setChecked(user.getIs_following() || user.getIs_friend());
    }

    private static void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(StringUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (user == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.llFollowers) {
            mDelegate.onShowAppAction(AppNavigator.ACTION_USER_FOLLOWERS, user.toBundle());
        } else if (id == R.id.llFollowing) {
            mDelegate.onShowAppAction(AppNavigator.ACTION_USER_FOLLOWING, user.toBundle());
        } else if (id == R.id.llGroups && user.getForum_groups() != null) {
            ApplicationPager.openUserGroupActivity(getActivity(), user.getForum_groups(), owner, user.getDisplayName());
        } else if (id == R.id.btnEditProfile) {
            mDelegate.onShowAppAction(AppNavigator.ACTION_PROFILE_EDIT, null);
        } else if (id == R.id.btnDigitalId) {
            mDelegate.onShowAppAction(AppNavigator.ACTION_DIGITAL_ID, null);
        } else if (id == R.id.btnManageSubscription) {
            mDelegate.onShowAppAction(AppNavigator.ACTION_SUBSCRIPTION_PACKAGE, null);
        } else if (id == R.id.ivProfileBackground && owner) {
            backgroundImagePicker.pick();
        } else if (id == R.id.btnFollow && getBaseActivity().checkGuestUserWithWarning()) {
            if (user.getIs_following() || user.getIs_friend()) {
                DialogUtils.showUnfollowAlert(getActivity(), user.getDisplayName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            follow(RequestType.UnfollowUser);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                follow(RequestType.FollowUser);
            }
        }
    }

    private void follow(RequestType requestType) {
        showProgressDialog(R.string.dialog_msg_wait);
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(user.getId());
        AppDelegate.getAPIClient().request(requestType, builder.build(), TAG_API_LISTENER);
    }

    private final SimpleClientAPIListaner mApiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            super.init();
            addSubscription(TAG_API_LISTENER);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            dismissProgressDialog();
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            boolean following = response.getRequestType() == RequestType.FollowUser;
            followAnswered = true;
            user = (GuestUser) response; // the user as the server answered: its follower count after the change
            user.setIs_following(following);
            if (!following) {
                user.setIs_friend(false);
            }
            bindHeader();
        }
    };

    public ProfileThumbImagePicker getThumbImagePicker() {
        return thumbImagePicker;
    }

    public ProfileBackgroundImagePicker getBackgroundImagePicker() {
        return backgroundImagePicker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        backgroundImagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new background is shown at once, then uploaded; the upload's key becomes the user's
     * background once AWSImageManager reports it done.
     */
    private final OnPickCroppedImageHandler mPickImageDelegate = new OnPickCroppedImageHandler() {
        @Override
        public void onPickImageFile(String imageFilePath) {
        }

        @Override
        public void onPickError(String error) {
            showWarning(error);
        }

        @Override
        public void onPickCroppedImageFile(String imageCroppedFilePath) {
            ((ImageView) getHeaderView().findViewById(R.id.ivProfileBackground)).setImageBitmap(BitmapFactory.decodeFile(imageCroppedFilePath));
            showProgressDialog(R.string.dialog_msg_wait);
            AWSImageManager.uploadImageForId(imageCroppedFilePath, TammAftyS3Util.getRandomUniqueId(), true, AWSImageManager.imageType.PROFILE_BG);
        }
    };

    private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(AWSImageManager.EXTRA_IMAGE_TYPE, -1) != AWSImageManager.imageType.PROFILE_BG.ordinal()) {
                return;
            }
            final String url = TammAftyS3Util.getS3Image(intent.getStringExtra(AWSImageManager.EXTRA_IMG_AMZ_KEY));
            TammAftyS3Util.updateUserProfileBG(url, context, new TammAftyS3Util.CallbackUpdateUser() {
                @Override
                public void onResult(int result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (result == RESULT_SUCCESS && user != null) {
                                user.setBackground(url);
                            }
                        }
                    });
                }
            });
        }
    };

    /** A view loads its swags once; a refresh (a swipe, or the user loaded by username) loads them again. */
    @Override
    protected void request(boolean isLoadMore) {
        if (!swagsAsked) {
            swagsAsked = true;
            super.request(isLoadMore);
        }
    }

    @Override
    protected void refresh() {
        swagsAsked = false;
        super.refresh();
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetUserSwags;
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(user != null ? user.getId() : username);
        return builder;
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected CharSequence getTitle() {
        return user != null ? user.getDisplayName() : username;
    }

    @Override
    protected BaseListAdapter<UserSwagContent> createAdapter() {
        return new BaseListAdapter<UserSwagContent>(getActivity()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_swag, parent, false);
                }
                UserSwagContent swag = getItem(position);
                String title = swag.getSwag() != null ? swag.getSwag().getTitle() : null;
                ((TextView) convertView.findViewById(R.id.tvSwagTitle)).setText(TextUtils.isEmpty(title) ? "" : title);
                ImageHelper.displayDefaultImage(swag.getSwag() != null ? swag.getSwag().getImgUrl() : null,
                        (ImageView) convertView.findViewById(R.id.ivSwagImage));
                return convertView;
            }
        };
    }
}
