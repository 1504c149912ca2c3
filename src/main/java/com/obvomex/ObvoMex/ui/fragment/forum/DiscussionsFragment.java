package com.obvomex.ObvoMex.ui.fragment.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.DiscussionAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;

/**
 * The forum: every discussion group, newest first, paged by page number (BaseAPIListFragment sends
 * this list's next page with setPage); a tap opens the discussion.
 */
public class DiscussionsFragment extends BaseAPIListFragment<Response> implements AdapterView.OnItemClickListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(this);
    }

    @Override
    protected String getNoContentText() {
        return getString(R.string.no_comments_available);
    }

    @Override
    protected BaseListAdapter<Response> createAdapter() {
        return new DiscussionAdapter(getBaseActivity());
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        return RequestBuilder.getPageBuilder();
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetAllGroups;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Group) {
            ApplicationPager.openDiscussionChatOnly(getActivity(), (Group) item);
        }
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
