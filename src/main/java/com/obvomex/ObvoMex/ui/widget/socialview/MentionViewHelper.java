/*
 * Adds @-mention autocomplete to an EditText and converts between mention spans and stored
 * plain-text tokens. After setMentioningEnabled, each edit runs onTextChanged, which stores the
 * word after the nearest '@', space or comma before the cursor in queryConstraint. When that word
 * follows an '@', onTextChanged pushes it into a debounced stream, which fetches suggestions
 * through RestContext and shows them in a SuggestionPopup. A chosen suggestion returns through
 * onMentionNameSelected, which swaps the typed '@query' for a MentionSpan. setText parses tokens
 * into spans for editing, and getRealText turns the spans back into tokens.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.obvomex.ObvoMex.api.model.response.MentionSuggestionResponse;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.OnResultListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

public class MentionViewHelper implements TextWatcher, OnMentionNameSelectedListener {
    /**
     * A space or comma ends the word being typed, so a mention query never contains either.
     */
    private static final String WORD_BREAKING_CHARS = " ,";
    private static final String MENTION_CHARS = "@";
    private Context context;
    private EditText etMentionEditText;
    private PublishSubject<String> publishSubject;
    private Disposable disposable;
    private SuggestionPopup suggestionPopup;
    /**
     * Text typed after the latest '@', without the '@'. It is shared by the watcher callbacks, the
     * stream filter and the response check.
     */
    private String queryConstraint = "";
    /**
     * True while the word before the cursor starts with '@'; set by checkIfMentioning and cleared
     * when a suggestion is picked.
     */
    private boolean mentioning;

    public MentionViewHelper(Context context, EditText etMentionEditText) {
        this.context = context;
        this.etMentionEditText = etMentionEditText;
        etMentionEditText.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Call this once, before text is typed: onTextChanged uses publishSubject, which exists only
     * after this runs, and each further call adds another watcher and subscription.
     */
    public void setMentioningEnabled() {
        suggestionPopup = new SuggestionPopup(context, this);
        publishSubject = PublishSubject.create();
        etMentionEditText.addTextChangedListener(this);
        // Waits for 100 ms without new input, then keeps only a non-empty value still equal to
        // queryConstraint, so a query superseded while waiting is never sent.
        disposable = publishSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        if (s.isEmpty() || !s.equals(queryConstraint)) {
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        getUsernameSuggestions(s);
                    }
                });

    }

    /**
     * Without an anchor the popup is never shown, although suggestions are still fetched.
     */
    public void setPopupAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setHyperLinkColor(int color) {
        if (etMentionEditText != null)
            etMentionEditText.setLinkTextColor(color);
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        // For a deletion or replacement past position 0, recomputes the query from the text before
        // the change, taking the characters from the last break or '@' up to the edit point.
        if (count > 0 && start > 0) {
            int nonWordCharacterPosition =
                    indexOfPreviousMentionBreakCharacter(cs, start - 1);
            queryConstraint = cs.subSequence(nonWordCharacterPosition + 1, start).toString();
        }
        removeSpanIfRequired(start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        if (cs.length() == 0) {
            queryConstraint = "";
            dismissSuggestionPopup();
            return;
        }
        // end is the last inserted character. A pure deletion gives end = start - 1, so the checks
        // below look at the character before the cursor, and a deletion at position 0 gives -1.
        int end = start + count - 1;
        checkIfMentioning(cs, end);
        if (start < cs.length()) {
            if (end < 0) {
                return;
            }
            // For example, typing 'o' into 'hi @b' gives start 5 and end 5. The '@' is found at 3,
            // so the query is characters 4 to 5, 'bo'.
            int s = indexOfPreviousMentionBreakCharacter(cs, end);
            s += 1;
            int e = end + 1;
            queryConstraint = cs.subSequence(s, e).toString();
        }
        if (mentioning) {
            publishSubject.onNext(queryConstraint);

        } else {
            dismissSuggestionPopup();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean isWordBreakingChar(char c) {
        for (int cse = 0; cse < WORD_BREAKING_CHARS.length(); cse++) {
            if (c == WORD_BREAKING_CHARS.charAt(cse)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMentioningChar(char c) {
        for (int cse = 0; cse < MENTION_CHARS.length(); cse++) {
            if (c == MENTION_CHARS.charAt(cse)) {
                return true;
            }
        }
        return false;
    }

    private void checkIfMentioning(CharSequence cs, int end) {
        for (int i = end; i >= 0; i--) {
            char c = cs.charAt(i);
            if (isWordBreakingChar(c)) {
                mentioning = false;
                return;
            } else if (isMentioningChar(c)) {
                mentioning = true;
                return;
            }
        }
        mentioning = false;
    }

    private void removeSpanIfRequired(int start, int count, int after) {
        // Holds when the edit removes exactly one character more than it adds, as a single
        // backspace does (count 1, after 0). The span containing the removed character is dropped,
        // so the rest of the name stays as plain text.
        if (after == count - 1) {
            MentionSpan span = getSpanForIndex(start + 1);
            if (span != null) {
                etMentionEditText.getText().removeSpan(span);
            }
        }
    }

    /**
     * Returns the first MentionSpan whose range holds index, or null; for example, a span over 3
     * to 6 matches index 4 through 6.
     */
    private MentionSpan getSpanForIndex(int index) {
        Editable text = etMentionEditText.getText();
        int end = text.length();
        MentionSpan[] spans = text.getSpans(0, end, MentionSpan.class);
        for (MentionSpan span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // The start is exclusive and the end inclusive, so a cursor right after a span counts as
            // inside it while a cursor right before it does not.
            if ((index > spanStart) && (index <= spanEnd)) {
                return span;
            }
        }
        return null;
    }

    private boolean isIndexInsideSpan(int index) {
        Editable text = etMentionEditText.getText();
        int end = text.length();
        MentionSpan[] spans = text.getSpans(0, end, MentionSpan.class);
        for (MentionSpan span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            if ((index >= spanStart) && (index <= spanEnd)) {
                return true;
            }
        }
        return true;
    }


    private View anchorView;
    private boolean dropDown;

    public boolean isDropDown() {
        return dropDown;
    }

    public void setDropDown(boolean dropDown) {
        this.dropDown = dropDown;
    }

    private void dismissSuggestionPopup() {
        if (suggestionPopup != null && suggestionPopup.isShowing()) {
            suggestionPopup.dismiss();
        }
    }

    private void showSuggestionPopup() {
        dismissSuggestionPopup();
        if (anchorView != null) {
            // The dropDown path goes through SuggestionPopup's override, which sizes the popup and
            // places it above the anchor. The other path calls PopupWindow's four-argument version
            // directly, which that override does not cover.
            if (dropDown) {
                suggestionPopup.showAsDropDown(anchorView);
            } else {
                suggestionPopup.showAsDropDown(anchorView, 0, 0, Gravity.CENTER_HORIZONTAL);
            }

        }

    }

    private void getUsernameSuggestions(String constraint) {
        RestContext.getMentionUsernameList(constraint, new OnResultListener<Response>() {
            @Override
            public void onResult(Response response) {
                if (!response.isSuccess()) {
                    return;
                }
                Bundle metaData = response.getRequstMetadata();
                if (metaData != null) {
                    String constraint = metaData.getString("constraint");
                    // A response whose metadata constraint differs, ignoring case, from the
                    // current queryConstraint belongs to an older query and is dropped, as is a
                    // failed response or one that is not a List.
                    if (queryConstraint.equalsIgnoreCase(constraint) && response instanceof List) {
                        suggestionPopup.setSuggestionList((List<MentionSuggestionResponse>) response);
                        showSuggestionPopup();
                    }
                }


            }
        });
    }

    private int indexOfPreviousNonLetterDigit(CharSequence cs, int start, int end) {
        int realEnd;
        realEnd = end;
        while (realEnd > start) {
            if (!Character.isLetterOrDigit(cs.charAt(realEnd))) {
                return realEnd;
            }
            --realEnd;
        }
        return start;
    }

    private int indexOfPreviousMentionBreakCharacter(CharSequence cs, int end) {
        int realEnd;
        realEnd = end;
        while (realEnd >= 0) {
            char c = cs.charAt(realEnd);
            if (isMentioningChar(c) || isWordBreakingChar(c)) {
                return realEnd;
            }
            --realEnd;
        }
        return 0;
    }

    @Override
    public void onMentionNameSelected(MentionSuggestionResponse response) {
        mentioning = false;
        queryConstraint = "";
        dismissSuggestionPopup();
        // The mention replaces the text from the '@' before the cursor up to the cursor, for
        // example '@bo' in 'hi @bo', starting at 3.
        int position = etMentionEditText.getSelectionStart();
        SpannableStringBuilder builder = new SpannableStringBuilder(etMentionEditText.getText());
        // MakeMoji content is taken out of builder before the edit and put back by addMojiToText
        // afterwards.
        List makeMojiList=MakeMojiProxy.removeMakeMojiFromText(builder,position);
        int start = indexOfPreviousMentionBreakCharacter(etMentionEditText.getText(), position - 1);
        MentionSpan mentionSpan = new MentionSpan();
        mentionSpan.setMentionUserName(response.getUserName());
        mentionSpan.setMentionFullName(response.getFullName());
        SpannableString mention = null;
        if (AppUtils.isFirstNameAndLastNameRequired()){
            // A trailing space follows the name so typing continues outside the span, which covers
            // only the name.
            mention = new SpannableString(mentionSpan.getMentionFullName() + " ");
            mention.setSpan(mentionSpan, 0,
                    mentionSpan.getMentionFullName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            mention = new SpannableString(mentionSpan.getMentionUserName() + " ");
            mention.setSpan(mentionSpan, 0,
                    mentionSpan.getMentionUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        builder.delete(start, etMentionEditText.getSelectionStart());
        builder.insert(start, mention);
        MakeMojiProxy.addMojiToText(builder,makeMojiList);
        // Detached while the text is replaced, so this setText is not treated as typing and starts
        // no new query.
        etMentionEditText.removeTextChangedListener(MentionViewHelper.this);
        if (MakeMojiProxy.isEnabled()){
            MakeMojiProxy.setText(builder,etMentionEditText);
        }else {
            etMentionEditText.setText(builder);
        }
        etMentionEditText.requestFocus();
        // Puts the cursor after the inserted name and its space, for example 3 + length of 'Bob '
        // = 7.
        etMentionEditText.setSelection(start + mention.length());
        etMentionEditText.addTextChangedListener(MentionViewHelper.this);

    }

    /**
     * Inverse of getRealText: replaces each stored mention token with the displayed name inside a
     * MentionSpan, using the same offset bookkeeping as MentionTextView.addClickSpans, then puts
     * the cursor at the end. These spans get no click listener.
     */
    public void setText(String text) {
        SpannableStringBuilder builder;
        if (MakeMojiProxy.isEnabled()){
            builder= new SpannableStringBuilder(MakeMojiProxy.fromPlainText(text));
        }else {
            builder = new SpannableStringBuilder(text);
        }
        Matcher matcher = MentionTextView.MENTION_PATTERN.matcher(builder.toString());
        int offset = 0;
        while (matcher.find()) {
            int matchStart = matcher.start() - offset;
            int matchEnd = matcher.end() - offset;

            String encodedText = builder.subSequence(matchStart + 2, matchEnd - 1).toString();
            MentionSpan mentionSpan = new MentionSpan();
            mentionSpan.setSpanEncryptedText(encodedText);
            String mentionName = null;
            if (AppUtils.isFirstNameAndLastNameRequired()) {
                mentionName = mentionSpan.getMentionFullName();
            } else {
                mentionName = mentionSpan.getMentionUserName();
            }
            SpannableString mentionString = new SpannableString(mentionName);
            mentionString.setSpan(mentionSpan, 0,
                    mentionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.delete(matchStart, matchEnd);
            builder.insert(matchStart, mentionString);
            offset += (matchEnd - matchStart) - mentionName.length();

        }
        etMentionEditText.setText(builder);
        etMentionEditText.setSelection(etMentionEditText.getText().length());
    }

    public Editable getRealText() {
        // Works on a copy, so the field keeps showing names while the returned text holds tokens
        // ready to store.
        Editable editable = Editable.Factory.getInstance().newEditable(etMentionEditText.getText());
        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
        for (MentionSpan span : spans) {
            editable.replace(editable.getSpanStart(span), editable.getSpanEnd(span),
                    span.getSpanEncryptedText());
        }
        return editable;
    }
}
