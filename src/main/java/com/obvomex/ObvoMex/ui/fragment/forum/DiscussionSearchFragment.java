/*
 * Shows a paged list of groups that match a search query, using the base API list fragment for
 * loading and paging and a discussion adapter for the rows. The query is read once from the
 * fragment arguments in onCreate. It then feeds both the page request and the empty-result
 * message, and tapping a row opens that group's discussion chat.
 */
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

public class DiscussionSearchFragment
        extends BaseAPIListFragment<Response>
        implements AdapterView.OnItemClickListener {

    public static final String EXTRA_SEARCH_QUERY = "discussion_search_query";

    private String searchQuery;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any request is built, because getRequestBuilder and getNoContentText
        // both read the query. If the argument is missing, setQ receives null and the empty
        // message shows null in quotes.
        searchQuery = (String) getArgument(EXTRA_SEARCH_QUERY);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(this);
    }

    @Override
    protected String getNoContentText() {
        // For a query abc, the message is the no-result string followed by a space and "abc" in
        // quotes.
        return getString(R.string.no_search_result) + " \"" + searchQuery + "\"";
    }

    @Override
    protected BaseListAdapter<Response> createAdapter() {
        return new DiscussionAdapter(getBaseActivity());
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        RequestBuilder.PageBuilder builder = RequestBuilder.getPageBuilder();
        builder.setQ(searchQuery);
        return builder;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.GetSerchedGroups;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Positions with no item are ignored. Any other item is cast to Group, so a row holding
        // another type throws ClassCastException.
        if (obj != null) {
            ApplicationPager.openDiscussionChatOnly(getActivity(), (Group) obj);
        }
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
