/*
 * Keeps the signed-in user's coin balance and score in step with the server. Each update builds a
 * swag request and sends it with the blocking requestSync. On success it writes the returned
 * balance or score into both the AppSession user and the UserManager user, so the two copies stay
 * equal. A positive coin credit also triggers a score update for the same amount. The Async
 * variants run the blocking call on a new thread and post the result to the main thread through
 * mainThreadHandler.
 */
package com.obvomex.ObvoMex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.UserSwagContent;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.spotifyservice.listener.CoinAwardCompletionListener;

public class CoinManager {
    /**
     * Bound to the main looper, so every listener callback posted here runs on the UI thread,
     * whichever worker thread produced the response.
     */
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Blocking, so it must not run on the main thread. It delegates with a second coin value of 0
     * and isIAP false, so any score update it triggers is sent without the in-app purchase order
     * fields.
     */
    public static Response incrementUserBalance(double cmsCoinValue, boolean isSubstract, int userAction) {
        return incrementUserBalance(cmsCoinValue, 0, isSubstract, userAction, false);
    }

    /**
     * Blocking. Requires a signed-in user, because getId is called on the session user without a
     * null check. The request carries the amount both as points and in its metadata, so a failed
     * response can hand the amount back.
     */
    public static Response incrementUserBalance(double cmsCoinValue, int aftyCoinValue, boolean isSubstract,
                                                int userAction, boolean isIAP) {

        MainUser user = AppSession.getInstance().getMainUser();
        RequestBuilder.SwagBuilder builder = RequestBuilder.getSwagBuilder();
        builder.setPathIds(user.getId());
        builder.setPoints(cmsCoinValue);
        Bundle metadata = new Bundle();
        metadata.putDouble("ammount_value", cmsCoinValue);
        builder.setMetadata(metadata);
        Response response = AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserSwag, builder.build());
        // Only a UserSwagContent carries the new balance. A success of any other type leaves local
        // state untouched.
        if (response.isSuccess() && response instanceof UserSwagContent) {
            updateLocalUserCoinBalance(Double.parseDouble(((UserSwagContent) response).getCoin_balance()));
            // Only credits feed the score. For example, 5.0 sends a score update of 5.0, while a
            // debit of -5.0 or a zero skips it. The score call is also blocking, so this method
            // returns only after both requests finish.
            if(cmsCoinValue > 0){
                CoinManager.incrementUserScore("", cmsCoinValue, 0, userAction, isIAP, null); // Earned coin will change to earned points
            }
        } else {
            // On failure the amount is read back from the metadata the request was built with and
            // taken off the local balance. This happens only if the response still has that
            // metadata and a user is signed in.
            Bundle originalRequestMetadata = response.getRequstMetadata();
            if (originalRequestMetadata != null) {
                int originalRequestAmount = originalRequestMetadata.getInt("ammount_value", 0);
                if(AppSession.getInstance().getMainUser() != null) {
                    updateLocalUserCoinBalance(AppSession.getInstance().getMainUser().getCoinBalance() - originalRequestAmount);
                }
            }
        }
        return response;
    }

    /**
     * Runs incrementUserBalance on a new thread for each call and hands the response to
     * resultListener on the main thread. A null listener just drops the result. Concurrent calls
     * are not ordered relative to each other.
     */
    public static void incrementUserBalanceAsync(final double points, final boolean isSubstract,
                                                 final int userAction, final OnResultListener<Response> resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = CoinManager.incrementUserBalance(points, isSubstract, userAction);
                if (resultListener != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultListener.onResult(response);
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Uses the same threading as the variant above, but forwards the second coin value to the
     * five-argument overload.
     */
    public static void incrementUserBalanceAsync(final double cmsCoinValue,final int aftyCoinValue, final boolean isSubstract,
                                                   final int userAction, final OnResultListener<Response> resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = CoinManager.incrementUserBalance(cmsCoinValue,aftyCoinValue, isSubstract, userAction,false);
                if (resultListener != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultListener.onResult(response);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Blocking. Returns at once, without calling the listener, when no user is signed in.
     * Otherwise listener.onCoinAwarded runs on the calling thread after the request, whether or
     * not it succeeded. groupId is sent as the song id.
     */
    public static void incrementUserScore(final String groupId, final double points,final int aftyPoints,
                                          final int userAction,final boolean isIAP,final CoinAwardCompletionListener listener) {
        MainUser user = AppSession.getInstance().getMainUser();
        if (user == null) {
            return;
        }

        // Read before the request so that a failed update can put this value back into both user
        // copies.
        double currentScore = user.getScore();
        RequestBuilder.SwagBuilder builder = RequestBuilder.getSwagBuilder();
        builder.setPathIds(user.getId());
        builder.setPoints(points);
        builder.setSongId(groupId);
        // Only positive actions are sent. For example, the -1 passed by rewardReferralCoinsAsync
        // and decrementUserBalance leaves the field out entirely.
        if (userAction > 0) {
            builder.setUserActions(userAction);
        }
        Bundle metadata = new Bundle();
        metadata.putDouble("ammount_value", points);
        builder.setMetadata(metadata);

        // Only in-app purchase awards carry the device type and order type fields.
        if(isIAP){
            builder.setDeviceType("android");
            builder.setOrderType("iap");
        }


        Response response = AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserScore, builder.build());
        if (response.isSuccess()) {
            if (response instanceof UserSwagContent) {
                UserSwagContent content = (UserSwagContent) response;
                // Parses the score string. A non-numeric value throws NumberFormatException out of
                // this method, and the listener is then not called.
                AppSession.getInstance().getMainUser().setScore(Double.parseDouble(content.getScore()));
                AppDelegate.getUserManager().getUser().setScore(Double.parseDouble(content.getScore()));
            }
        } else {
            // The score is reset only when the response carries the request metadata and a user is
            // still signed in.
            Bundle originalRequestMetadata = response.getRequstMetadata();
            if (originalRequestMetadata != null) {
                double originalRequestAmount = originalRequestMetadata.getDouble("ammount_value", 0);
                if(AppSession.getInstance().getMainUser() != null) {
                    // Restore the score read before the request
                    AppSession.getInstance().getMainUser().setScore(currentScore);
                    AppDelegate.getUserManager().getUser().setScore(currentScore);
                }
            }
        }

        if(listener != null){
            listener.onCoinAwarded();
        }
    }

    /**
     * Sends the given points as a score update for the given user
     * @param points
     * @param mainUser
     */
    public static void incrementUserScore(double points, MainUser mainUser){
        // Blocking. The response is discarded and no local score is changed, for the given user or
        // for the session user.
        RequestBuilder.SwagBuilder builder = RequestBuilder.getSwagBuilder();
        builder.setPathIds(mainUser.getId());
        builder.setPoints(points);
        AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserScore, builder.build());
    }

    /**
     * Runs incrementUserBalance on a new thread. A non-null listener is called on the main thread
     * after both success and failure.
     */
    public static void rewardCoinsAsync(final double cmsCoinValue, final boolean isSubstract,
                                        final int userAction, final OnResultListener<Response> resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = CoinManager.incrementUserBalance(cmsCoinValue, isSubstract, userAction);
                if (response.isSuccess()) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                if (resultListener != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultListener.onResult(response);
                        }
                    });

                }
            }
        }).start();
    }
    /**
     * Sends the negated amount, so 10 becomes -10. Because -10 is not above zero, no score update
     * follows.
     */
    public static Response decrementUserBalance(double points) {
        Response response = CoinManager.incrementUserBalance(points * -1, false, -1);
        return response;
    }

    /**
     * Non-blocking form of decrementUserBalance. The listener gets the response on the main
     * thread.
     */
    public static void decrementUserBalanceAsync(double points, final OnResultListener<Response> listener) {
        CoinManager.incrementUserBalanceAsync(points * -1, false, -1, listener);
    }

    /**
     * Blocking. If the user has no swags, it creates the coin swag and reads the swags again.
     */
    public static Response getUserBalance() {
        // Blocking. Requires a signed-in user. A successful GetUserSwags response is cast to
        // ResponseList, so it must be one.
        MainUser user = AppSession.getInstance().getMainUser();
        APIRequest.Builder builder = RequestBuilder.getBuilder();
        builder.setPathIds(user.getId());
        Response response = AppDelegate.getAPIClient().requestSync(RequestType.GetUserSwags, builder.build());
        if (response.isSuccess()) {
            // An empty swag list means no coin swag exists yet. One of type 5 with quantity 0 is
            // added, then the list is fetched again, and that second response is returned even if
            // the add failed.
            if(((ResponseList) response).size() == 0){
                // The user has no coin swag yet, so create one
                CoinManager.createDefaultSwag(user.getId());
                return AppDelegate.getAPIClient().requestSync(RequestType.GetUserSwags, builder.build());
            }
        }
        return response;
    }

    /**
     * resultListener must not be null: unlike the other async methods, it is called without a
     * check, on the main thread.
     */
    public static void getUserBalanceAsync(final OnResultListener<Response> resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = CoinManager.getUserBalance();
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onResult(response);
                    }
                });
            }
        }).start();
    }

    /**
     * Expects the list form of a GetUserSwags response. Returns the quantity of the first swag of
     * type 5, the type createDefaultSwag creates, or 0 when the list has none.
     */
    public static double getUserBalanceFromResponse(Response response) {
        ResponseList<UserSwagContent> swags = (ResponseList<UserSwagContent>) response;
        for (UserSwagContent swag : swags) {
            // Type 5 is the coin swag
            if (swag.getSwag().getType() == 5) {
                return swag.getQuantity();
            }
        }
        return 0;
    }

    /**
     * Writes the same balance to both the session user and the UserManager user. Both must be
     * non-null.
     */
    private static void updateLocalUserCoinBalance(double coinBalance) {
        AppSession.getInstance().getMainUser().setCoinBalance(coinBalance);
        AppDelegate.getUserManager().getUser().setCoinBalance(coinBalance);
    }

    /**
     * Blocking. Creates the type-5 swag at quantity 0 that getUserBalanceFromResponse later reads.
     */
    private static Response createDefaultSwag(String userId) {
        RequestBuilder.SwagBuilder builder = RequestBuilder.getSwagBuilder();
        builder.setPathIds(userId);
        builder.setQuantity(0);
        builder.setType(5);
        Response response = AppDelegate.getAPIClient().requestSync(RequestType.AddUserSwag, builder.build());
        return response;
    }

    /**
     * Credits the given user rather than the session user, on a new thread. Results reach a
     * non-null listener on the main thread.
     */
    public static void incrementUserBalanceAsync(final MainUser referrer, final double points,
                                                 final OnResultListener<Response> resultListener) throws RuntimeException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = CoinManager.incrementUserBalance(points, referrer);
                if (resultListener != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultListener.onResult(response);
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Blocking. Credits the given user's swag and, only on success, sends the same points as that
     * user's score. The score response is ignored, and neither the local balance nor the local
     * score changes.
     */
    public static Response incrementUserBalance(double points, MainUser referrer) throws RuntimeException {
        RequestBuilder.SwagBuilder builder = RequestBuilder.getSwagBuilder();
        builder.setPathIds(referrer.getId());
        builder.setPoints(points);
        Response response = AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserSwag, builder.build());
        if (response.isSuccess()) {
            CoinManager.incrementUserScore(points, referrer);
        }
        return response;
    }

    /**
     * Credits the signed-in user on a new thread. With the action -1, a positive credit still
     * updates the score, only without a user action field.
     */
    public static void rewardReferralCoinsAsync(final double cmsCoinValue,
                                                final OnResultListener<Response> resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = CoinManager.incrementUserBalance(cmsCoinValue, false, -1);
                if (resultListener != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultListener.onResult(response);
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Returns silently when coin rewards are not configured or are disabled, or when no user or
     * only a guest is signed in. Everything after this runs on a new thread.
     */
    public static void awardCoinOnLike(final String groupId) {
        if (AppSession.getInstance().getObvoMexClient().getCoin_earned() == null ||
                AppSession.getInstance().getMainUser() == null
                || AppSession.getInstance().getMainUser().isGuest()
                || AppSession.getInstance().getObvoMexClient().isCoinsDisabled()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainUser user = AppSession.getInstance().getMainUser();
                // The reward amount comes from the client configuration, which the guard above
                // checked for null before the thread started.
                double coins = AppSession.getInstance().getObvoMexClient().getCoin_earned().getLike();
                RequestBuilder.SwagBuilder builderPT = RequestBuilder.getSwagBuilder();
                builderPT.setPathIds(user.getId());
                builderPT.setPoints(coins);
                // User action 11 is a like
                builderPT.setUserActions(11);
                builderPT.setGroupId(groupId);

                // The score is updated first. Its response decides whether the coin balance may
                // change, and a failure stops both.
                Response scoreResponse = AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserScore, builderPT.build());
                if (!scoreResponse.isSuccess()) {
                    return;
                }
                // When the response is not a UserSwagContent, neither the score nor the award flag
                // is known, so the coin update below still goes ahead.
                if (scoreResponse instanceof UserSwagContent) {
                    UserSwagContent content = (UserSwagContent) scoreResponse;
                    AppSession.getInstance().getMainUser().setScore(Double.parseDouble(content.getScore()));
                    AppDelegate.getUserManager().getUser().setScore(Double.parseDouble(content.getScore()));
                    // Only update quantity if this coin was not already awarded before
                    if (content.isAwarded()) {
                        return;
                    }
                }

                // This will track coins earned by user
                APIRequest request = new APIRequest();
                // Built as a plain request with explicit keys, carrying the same points, group and
                // action 11 as the score request.
                request.setPathIds(user.getId());
                request.setKeyValue("points", coins);
                request.setKeyValue("group_uuid", groupId);
                request.setKeyValue("user_action", 11);
                Response swagResponse = AppDelegate.getAPIClient().requestSync(RequestType.UpdateUserSwag, request);
                // Only a UserSwagContent response carries the new balance. Any other response
                // leaves the local balance as it was.
                if (swagResponse instanceof UserSwagContent) {
                    CoinManager.updateLocalUserCoinBalance(Double.parseDouble(((UserSwagContent) swagResponse).getCoin_balance()));
                }

            }
        }).start();
    }


}
