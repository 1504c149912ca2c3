/*
 * Loads the concert list for a delivery type on a background thread and hands it to a view.
 * `requestConcerts` starts a task that shows loading, fetches concerts, and then fetches ticket
 * availability for their ids. When availability comes back non-empty, the task drops ended
 * concerts, flags whether each sale has started and attaches the matching ticket record. It then
 * hides loading and passes either the list or the failed response to the view. The task holds the
 * view only weakly, `release` cancels the latest task, and times are compared against the server's
 * current time, or the device clock when that is missing or unparseable.
 */
package com.obvomex.ObvoMex.ui.concert;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.Concert;
import com.obvomex.ObvoMex.api.model.response.obvomex.ConcertResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.Ticket;
import com.obvomex.ObvoMex.api.model.response.obvomex.TicketAvailabilityResponse;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class to handle calls to API endpoints to fetch Concert list details.
 */
public class ConcertDataProvider {

  /**
   * Handed to each new task; the provider itself keeps a strong reference until it is discarded.
   */
  private ConcertView     view;
  /**
   * Only the most recently started task is reachable here, so it is the one `release` cancels.
   */
  private AsyncApiTask asyncApiTask;

  ConcertDataProvider(ConcertView view) {
    this.view = view;
  }

  /**
   * The id is sent as a string and arrives in `doInBackground` as `args[0]`.
   */
  public void requestConcerts(long deliveryTypeId) {
    asyncApiTask = new AsyncApiTask(view);
    asyncApiTask.execute(String.valueOf(deliveryTypeId));
  }

  private static class AsyncApiTask extends AsyncTask<String, Object, Response> {

    /**
     * Weak so a running task does not keep the view alive; `onPostExecute` returns early once it
     * has been cleared.
     */
    private WeakReference<ConcertView> viewWeakReference;

    private AsyncApiTask(ConcertView view) {
      this.viewWeakReference = new WeakReference<>(view);
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      viewWeakReference.get().showLoading();
    }

    /**
     * Returns a failed response from either call unchanged, the filtered `ConcertResponse` on
     * success, or null when an exception occurs or the task was cancelled.
     */
    @Override protected Response doInBackground(String[] args) {

      try {
        Response concertResult = RestContext.getConcerts(ObvoMexOAuthManager.getAccessToken().getAccessToken(),args[0]);
        if (!concertResult.isSuccess()) {
          return concertResult;
        } else {
          ConcertResponse concertResponse = (ConcertResponse) concertResult;
          // Copies the concerts so the response's own list can be cleared below and refilled in
          // place, keeping the same list object that is returned.
          List<Concert> tempConcertList = new ArrayList<>();

          List<String> concertIds = new ArrayList<>();
          for (Concert concert : concertResponse.getConcerts()) {
            tempConcertList.add(concert);
            concertIds.add(String.valueOf(concert.getId()));
          }

          // With no concerts, availability is never requested and the empty response is returned
          // as is.
          if (concertIds.size() > 0) {
            Response ticketResult = RestContext.getTicketAvailability(concertIds);
            if (!ticketResult.isSuccess()) {
              return ticketResult;
            } else {

              TicketAvailabilityResponse ticketAvailabilityresponse =
                  (TicketAvailabilityResponse) ticketResult;

              // If availability is null or empty, the list is returned unfiltered: ended concerts
              // stay and `saleStarted` is not set.
              if (ticketAvailabilityresponse.getTickets() != null && ticketAvailabilityresponse.getTickets().size() > 0) {

                concertResponse.getConcerts().clear();

                for (Concert concert : tempConcertList) {
                  if (ConcertDataProvider.isConcertEnded(concert,
                      ticketAvailabilityresponse.getCurrentTime())) {
                    continue;
                  }

                  concert.setSaleStarted(ConcertDataProvider.isSaleStarted(concert,
                      ticketAvailabilityresponse.getCurrentTime()));


                  // Linear scan over all tickets; if several share the concert's id, the last one
                  // is the one kept.
                  for(Ticket ticket : ticketAvailabilityresponse.getTickets())
                  {
                    if(ticket.getId() == concert.getId())
                    {
                      concert.setTicketAvailability(ticket);
                    }
                  }
                  concertResponse.getConcerts().add(concert);
                }
              }
            }
          }

          // A cancelled task falls through to return null.
          if (!isCancelled()) {
            return concertResponse;
          }
        }
      } catch (Exception e) {
        // The exception is only logged; null is returned, which `onPostExecute` passes to
        // `showError`.
        AndroidLogger.logException(e.getMessage());
      }
      return null;
    }

    @Override protected void onPostExecute(Response result) {
      super.onPostExecute(result);

      if (viewWeakReference.get() == null) {
        return;
      }

      viewWeakReference.get().hideLoading();

      // A null result also takes the error branch, so `showError` can receive null.
      if (result != null && result.isSuccess()) {
        ConcertResponse response = (ConcertResponse) result;
        if (response.getConcerts() != null) {
          viewWeakReference.get().setConcertList(response.getConcerts());
        } else {
          viewWeakReference.get().setConcertList(new ArrayList<Concert>());
        }
      } else {
        viewWeakReference.get().showError(result);
      }
    }
  }

  /**
   * True when no sale start is set or it cannot be parsed; otherwise true once current time is not
   * before it, e.g. sale 10:00 and current 10:00 gives true.
   */
  private static boolean isSaleStarted(Concert concert, String currentTime) {

    if(TextUtils.isEmpty(concert.getSaleBeginsOn()))
    {
      return true;
    }
    Date concertSaleDate = null;
    try {
      concertSaleDate = DateUtils.OBVOMEX_DATE_FORMAT_WITH_TIMEZONE.parse(concert.getSaleBeginsOn());

      Date currentDate;

      if (currentTime != null) {

        try {
          currentDate = DateUtils.OBVOMEX_DATE_FORMAT_WITH_TIMEZONE.parse(currentTime);
        } catch (ParseException e) {
          currentDate = Calendar.getInstance().getTime();
        }
      } else {
        currentDate = Calendar.getInstance().getTime();
      }

      return !currentDate.before(concertSaleDate);

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * False when no end time is set or it cannot be parsed; an end time equal to the current time
   * counts as ended, e.g. end 22:00 and current 22:00 gives true.
   */
  private static boolean isConcertEnded(Concert concert, String currentTime) {

    if(TextUtils.isEmpty(concert.getEndTime()))
    {
      return false;
    }
    Date concertEndDate = null;
    try {
      concertEndDate = DateUtils.OBVOMEX_DATE_FORMAT_WITH_TIMEZONE.parse(concert.getEndTime());

      Date currentDate;

      if (currentTime != null) {
        try {
          currentDate = DateUtils.OBVOMEX_DATE_FORMAT_WITH_TIMEZONE.parse(currentTime);
        } catch (ParseException e) {
          currentDate = Calendar.getInstance().getTime();
        }
      } else {
        currentDate = Calendar.getInstance().getTime();
      }

      return !concertEndDate.after(currentDate);

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * `cancel(true)` may interrupt the background work; a cancelled AsyncTask gets `onCancelled`
   * instead of `onPostExecute`, so the view is not updated.
   */
  public void release() {
    if (asyncApiTask != null) {
      asyncApiTask.cancel(true);
      asyncApiTask = null;
    }
  }

  /**
   * Callbacks are invoked from the task's main-thread hooks (`onPreExecute` and `onPostExecute`).
   */
  public interface ConcertView {
    void showLoading();

    void hideLoading();

    void showError(Response response);

    void setConcertList(List<Concert> concerts);
  }
}
