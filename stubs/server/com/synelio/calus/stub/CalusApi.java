/*
 * Part of the replacement for the CalusService backend (see CalusServiceStub): the /rest/... routes
 * the app posts to, each computing its answer from the in-memory state and the request.
 */
package com.synelio.calus.stub;

import static com.synelio.calus.stub.CalusServiceStub.EXPIRED;
import static com.synelio.calus.stub.CalusServiceStub.d;
import static com.synelio.calus.stub.CalusServiceStub.db;
import static com.synelio.calus.stub.CalusServiceStub.find;
import static com.synelio.calus.stub.CalusServiceStub.km;
import static com.synelio.calus.stub.CalusServiceStub.list;
import static com.synelio.calus.stub.CalusServiceStub.now;
import static com.synelio.calus.stub.CalusServiceStub.s;
import static com.synelio.calus.stub.CalusServiceStub.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The CalusService routes (the part of the URL after "/CalusService/rest/"), answered from the
 * state of CalusServiceStub. Every answer carries "status" ("success" or "failure") and "message".
 */
class CalusApi {

    /** Routes answered without a token, and those that need the customer's token. */
    private static final Set<String> PUBLIC = Set.of("user/login", "register/V1/customer", "password/generateOTP",
            "password/validateOTP", "feedback/getCurrentVersion", "user/countryList", "user/cityList", "billing/paymentReceipt");
    private static final Set<String> SIGNED_IN = Set.of("user/logout", "profile/details", "profile/update",
            "profile/updatePicture", "profile/updatePassword", "booking/addFavourite", "booking/getFavourite",
            "user/configurationList", "booking/getServiceCategory", "booking/getRateCard", "billing/timeEstimate",
            "coupons/couponList", "booking/applyCoupon", "coupons/referralApplicable", "coupons/validReferral",
            "bookService/primeTime", "bookService/notifyMe", "bookService/now", "bookService/later", "bookService/reschedule",
            "bookService/V1/cancel", "booking/V2/bookingHistory", "booking/trackSE", "services/V1/CustomerpauseResumeTimer",
            "billing/serviceCost", "bookService/V1/payMode", "billing/customerBilling", "feedback/V1/customer", "billing/invoice");
    private static final String[] BILL_KEYS = {"baseCost", "baseTime", "HourlyCharge", "serviceCharge", "PeakRate", "waitingFactor",
            "CouponAmount", "OfferAmount", "discount", "grossAmount", "netAmount", "taxPercentage", "taxAmount", "amount"};
    private static final String[] ITEM_KEYS = {"bookingStatus", "bookingId", "address", "latitude", "longitude", "otp",
            "corporateBooking", "bookingDTTM", "serviceDTTM", "startDTTM", "completedDTTM", "cancelledDTTM", "BookingSubStatus",
            "customerRating", "seRating", "RatingDateTime", "paymentMode", "paymentStatus", "pausedTimeSlot"};

    /** Answers one route, or null when there is no such route. */
    static JsonObject handle(String route, JsonObject q, String host) {
        if (!PUBLIC.contains(route) && !SIGNED_IN.contains(route))
            return null;
        boolean needsToken = q.has("tokenNumber") || SIGNED_IN.contains(route);
        String customerId = needsToken ? CalusServiceStub.tokens.get(s(q, "tokenNumber")) : null;
        JsonObject me = customerId == null ? null : find("customers", "customerId", customerId);
        if (needsToken && me == null)
            return fail(EXPIRED);
        JsonObject b = q.has("bookingId") ? booking(s(q, "bookingId"), me) : null;
        JsonObject area = q.has("serviceApplicableAreaId") ? area(s(q, "serviceApplicableAreaId")) : null;
        switch (route) {
            // ---- account ----
            case "feedback/getCurrentVersion": {
                JsonObject v = db.getAsJsonObject("version");
                return ok("", "CurrentVersion", s(v, "currentVersion"), "ForceUpdate", s(v, "forceUpdate"));
            }
            case "register/V1/customer": {
                String mobile = s(q, "mobileNumber").trim();
                if (mobile.isEmpty() || s(q, "name").trim().isEmpty())
                    return fail("Please enter your name and mobile number");
                if (find("customers", "mobileNumber", mobile) != null)
                    return fail("Mobile number already registered");
                String id = String.valueOf(nextId("customers", "customerId"));
                JsonObject c = obj("customerId", id, "name", s(q, "name").trim(), "email", s(q, "email").trim(),
                        "mobileNumber", mobile, "countryCode", s(q, "countryCode"), "password", CalusServiceStub.password(s(q, "password")),
                        "emergencyContact", s(q, "emergencyContact"), "referralUsed", "No", "otpVerified", "no",
                        "referralCode", s(q, "name").replaceAll("[^A-Za-z]", "").toUpperCase() + id + "0", "favourites", new JsonArray());
                db.getAsJsonArray("customers").add(c);
                storePicture(c, s(q, "profilePicture"));
                return ok("Registered successfully", "tokenNumber", login(c),
                        "profilePicURL", CalusServiceStub.customerImageUrl(host, c));
            }
            case "password/generateOTP": {
                if (find("customers", "mobileNumber", s(q, "mobileNumber").trim()) == null)
                    return fail("This mobile number is not registered");
                CalusServiceStub.sendOtp(s(q, "mobileNumber").trim(), s(q, "otpReason"));
                return ok("OTP sent to your mobile number");
            }
            case "password/validateOTP": {
                String mobile = s(q, "mobileNumber").trim();
                if (!s(q, "otp").trim().equals(CalusServiceStub.pendingOtp.get(mobile)))
                    return fail("Invalid OTP, please try again");
                CalusServiceStub.pendingOtp.remove(mobile);
                JsonObject c = find("customers", "mobileNumber", mobile);
                if (c != null)
                    c.addProperty("otpVerified", "yes");
                return ok("OTP verified successfully");
            }
            case "user/login": {
                JsonObject c = find("customers", "mobileNumber", s(q, "mobileNumber").trim());
                if (c == null || !s(c, "password").equals(CalusServiceStub.password(s(q, "password"))))
                    return fail("Invalid mobile number or password");
                JsonObject a = profile(c, host, "Login successful");
                a.addProperty("tokenNumber", login(c));
                return a;
            }
            case "user/logout":
                CalusServiceStub.tokens.remove(s(q, "tokenNumber"));
                return ok("You have been logged out");
            case "profile/details":
                return profile(me, host, "");
            case "profile/update": {
                String mobile = s(q, "mobileNumber").trim();
                JsonObject other = find("customers", "mobileNumber", mobile);
                if (other != null && other != me)
                    return fail("This mobile number belongs to another customer");
                if (s(q, "name").trim().isEmpty() || mobile.isEmpty())
                    return fail("Please enter your name and mobile number");
                me.addProperty("name", s(q, "name").trim());
                me.addProperty("email", s(q, "email").trim());
                me.addProperty("mobileNumber", mobile);
                me.addProperty("emergencyContact", s(q, "emergencyContact").trim());
                return ok("Your profile has been updated");
            }
            case "profile/updatePicture":
                if (!storePicture(me, s(q, "profilePicture")))
                    return fail("The picture could not be read");
                return ok("Your profile picture has been updated", "profilePicURL", CalusServiceStub.customerImageUrl(host, me));
            case "profile/updatePassword":
                if (!s(me, "password").equals(CalusServiceStub.password(s(q, "oldPassword"))))
                    return fail("Your old password is incorrect");
                if (CalusServiceStub.password(s(q, "newPassword")).isEmpty())
                    return fail("Please enter a new password");
                me.addProperty("password", CalusServiceStub.password(s(q, "newPassword")));
                return ok("Your password has been updated");
            case "booking/addFavourite": {
                if (s(q, "name").trim().isEmpty() || s(q, "latitude").isEmpty() || s(q, "longitude").isEmpty())
                    return fail("Please give the address a name");
                JsonArray favs = me.getAsJsonArray("favourites");
                for (int i = favs.size() - 1; i >= 0; i--)
                    if (s(favs.get(i).getAsJsonObject(), "name").equalsIgnoreCase(s(q, "name").trim()))
                        favs.remove(i);
                favs.add(obj("name", s(q, "name").trim(), "address", s(q, "address"), "latitude", s(q, "latitude"), "longitude", s(q, "longitude")));
                return ok("Address saved as " + s(q, "name").trim());
            }
            case "booking/getFavourite":
                return ok("", "favouriteList", me.getAsJsonArray("favourites").deepCopy());

            // ---- lists ----
            case "user/countryList": {
                JsonArray countries = new JsonArray();
                for (JsonObject c : list("countries"))
                    countries.add(obj("countryId", s(c, "countryId"), "countryName", s(c, "countryName"), "countryCode", s(c, "countryCode")));
                return ok("", "countryList", countries);
            }
            case "user/cityList": {
                JsonArray cities = new JsonArray();
                for (JsonObject c : list("cities"))
                    if (s(c, "countryId").equals(s(q, "countryId"))) {
                        JsonArray categories = new JsonArray();
                        for (JsonElement a : c.getAsJsonArray("areas"))
                            categories.add(obj("serviceApplicableAreaId", s(a.getAsJsonObject(), "serviceApplicableAreaId"),
                                    "categoryName", s(a.getAsJsonObject(), "categoryName"), "serviceName", s(a.getAsJsonObject(), "serviceName")));
                        cities.add(obj("cityId", s(c, "cityId"), "cityName", s(c, "cityName"), "categoryList", categories));
                    }
                return ok("", "cityList", cities, "docsList", new JsonArray());
            }
            case "user/configurationList":
                return ok("", "configurationList", db.getAsJsonArray("configuration").deepCopy());

            // ---- before booking ----
            case "booking/getServiceCategory":
                return categoriesNear(q);
            case "booking/getRateCard": {
                if (area == null)
                    return fail("No rate card is available for this service");
                JsonObject rc = area.getAsJsonObject("rateCard");
                JsonObject a = ok("", "baseTime", rc.get("baseTime").getAsInt(), "baseCost", rc.get("baseCost").getAsInt(),
                        "currencyType", s(area, "currencyType"), "waitingTime", s(rc, "waitingTime"), "waitingFactor", s(rc, "waitingFactor"));
                JsonArray costs = rc.getAsJsonArray("costs");
                for (int i = 0; i < costs.size(); i++)
                    a.addProperty("cost_" + (i + 1) + "_hr", costs.get(i).getAsInt());
                return a;
            }
            case "billing/timeEstimate": {
                JsonArray list = new JsonArray();
                if (area != null)
                    for (JsonElement e : area.getAsJsonArray("timeEstimates"))
                        list.add(obj("categoryType", e.getAsJsonArray().get(0).getAsString(), "estimatedTime", e.getAsJsonArray().get(1).getAsString()));
                return list.size() == 0 ? fail("No time estimates have been given to this service") : ok("", "categoryList", list);
            }
            case "coupons/couponList": {
                JsonArray coupons = new JsonArray();
                for (JsonObject c : list("coupons"))
                    if ((s(q, "categoryName").isEmpty() || s(c, "categoryName").equalsIgnoreCase(s(q, "categoryName"))) && valid(c)) {
                        JsonObject x = c.deepCopy();
                        x.addProperty("currencyType", currency(me));
                        coupons.add(x);
                    }
                return ok("", "couponList", coupons);
            }
            case "booking/applyCoupon": {
                JsonObject c = find("coupons", "couponCode", s(q, "couponCode").trim().toUpperCase());
                if (c == null || area == null || !s(c, "categoryName").equalsIgnoreCase(s(area, "categoryName")))
                    return fail("This coupon code is not valid for this service");
                if (!valid(c))
                    return fail("This coupon has expired");
                String id = "CU" + (db.getAsJsonArray("couponUsages").size() + 1);
                db.getAsJsonArray("couponUsages").add(obj("couponUsageID", id, "couponCode", s(c, "couponCode"),
                        "customerId", s(me, "customerId"), "serviceApplicableAreaId", s(area, "serviceApplicableAreaId")));
                return ok("Coupon " + s(c, "couponCode") + " applied: " + s(c, "couponName"), "couponUsageID", id);
            }
            case "coupons/referralApplicable":
                return ok("", "referralUsed", s(me, "referralUsed").isEmpty() ? "No" : s(me, "referralUsed"));
            case "coupons/validReferral": {
                String problem = referralProblem(me, s(q, "referralCode"));
                return problem != null ? fail(problem) : ok("Referral code applied. You get " + currency(me) + " "
                        + config("Referral Discount") + " off on this booking");
            }
            case "bookService/primeTime": {
                if (area == null)
                    return fail("Unknown service area");
                LocalDateTime at = time(s(q, "bookingDTTM"));
                LocalTime t = (at == null ? LocalDateTime.now() : at).toLocalTime();
                for (JsonElement e : area.getAsJsonArray("peakHours")) {
                    JsonObject p = e.getAsJsonObject();
                    if (!t.isBefore(LocalTime.parse(s(p, "from"))) && t.isBefore(LocalTime.parse(s(p, "to"))))
                        return ok("Prime time: " + s(area, "serviceName") + " rates are " + s(p, "primeFactor") + " times the usual until "
                                + s(p, "to"), "primeFactor", s(p, "primeFactor"), "primeEndTime", s(p, "to") + ":00");
                }
                return fail("No prime time now");
            }
            case "bookService/notifyMe":
                if (area == null)
                    return fail("Unknown service area");
                db.getAsJsonArray("notifications").add(obj("customerId", s(me, "customerId"),
                        "serviceApplicableAreaId", s(area, "serviceApplicableAreaId"), "primeEndDTTM", s(q, "primeEndDTTM")));
                System.out.println("NOTIFY " + s(me, "mobileNumber") + " when prime time of " + s(area, "serviceName") + " ends at " + s(q, "primeEndDTTM"));
                return ok("We will notify you when the prime time is over");

            // ---- bookings ----
            case "bookService/now":
            case "bookService/later":
                return book(me, q, area, route.endsWith("now"), host);
            case "bookService/reschedule": {
                if (b == null || !s(b, "bookingStatus").equals("upcoming"))
                    return fail("Only upcoming bookings can be rescheduled");
                LocalDateTime at = time(s(q, "serviceDTTM"));
                if (at == null || at.isBefore(LocalDateTime.now().minusMinutes(5)))
                    return fail("Please choose a future date and time");
                b.addProperty("serviceDTTM", at.format(CalusServiceStub.FMT));
                return ok("Your booking has been rescheduled to " + at.format(CalusServiceStub.FMT));
            }
            case "bookService/V1/cancel":
                if (b == null || !(s(b, "bookingStatus").equals("confirmed") || s(b, "bookingStatus").equals("upcoming")))
                    return fail("This booking can no longer be cancelled");
                b.addProperty("bookingStatus", "cancelled");
                b.addProperty("cancelledDTTM", now());
                b.addProperty("reason", s(q, "reason"));
                return ok("Your booking has been cancelled");
            case "booking/V2/bookingHistory": {
                List<JsonObject> mine = list("bookings");
                mine.removeIf(x -> !s(x, "customerId").equals(s(me, "customerId")));
                mine.sort((x, y) -> s(y, "bookingDTTM").compareTo(s(x, "bookingDTTM")));
                JsonArray items = new JsonArray();
                for (JsonObject x : mine)
                    items.add(item(x, host));
                return ok("", "bookingList", items);
            }
            case "booking/trackSE": {
                JsonObject se = b == null ? null : find("serviceEngineers", "seId", s(b, "seId"));
                if (se == null)
                    return fail("No service engineer is assigned to this booking yet");
                return ok("", "latitude", s(se, "latitude"), "longitude", s(se, "longitude"));
            }
            case "services/V1/CustomerpauseResumeTimer": {
                if (b == null || !s(b, "bookingStatus").equals("ongoing"))
                    return fail("Only an ongoing service can be paused or resumed");
                boolean paused = s(b, "BookingSubStatus").equals("Paused");
                if (s(q, "timerStatus").equalsIgnoreCase("pause")) {
                    if (paused)
                        return fail("The service is already paused");
                    b.addProperty("BookingSubStatus", "Paused");
                    b.addProperty("pausedAt", now());
                    return ok("The service has been paused");
                }
                if (!paused)
                    return fail("The service is not paused");
                b.addProperty("pausedTimeSlot", String.valueOf((long) d(b, "pausedTimeSlot") + pausedNow(b)));
                b.addProperty("BookingSubStatus", "");
                b.addProperty("pausedAt", "");
                return ok("The service has been resumed");
            }

            // ---- payment, bill, rating ----
            case "billing/serviceCost":
                if (b == null || !s(b, "bookingStatus").equals("completed"))
                    return fail("The service is not completed yet");
                return ok("", "currencyType", currency(b), "totalAmount", s(bill(b), "totalAmount"));
            case "bookService/V1/payMode":
                if (b == null || !s(b, "bookingStatus").equals("completed"))
                    return fail("The service is not completed yet");
                if (s(b, "paymentStatus").equals("success"))
                    return fail("This booking is already paid");
                b.addProperty("paymentMode", s(q, "paymentMode"));
                return ok("Payment mode set to " + s(q, "paymentMode"));
            case "billing/paymentReceipt":
                if (b == null || !s(b, "bookingStatus").equals("completed"))
                    return fail("The service is not completed yet");
                if (s(b, "paymentMode").isEmpty())
                    b.addProperty("paymentMode", s(q, "paymentMode"));
                b.addProperty("paymentStatus", "success");
                b.addProperty("paidAmount", s(q, "amount"));
                return ok("Payment received, thank you");
            case "billing/customerBilling": {
                if (b == null || !s(b, "bookingStatus").equals("completed"))
                    return fail("The bill is ready once the service is completed");
                JsonObject bill = bill(b);
                return ok("", "paymentStatus", s(b, "paymentStatus").isEmpty() ? "Payment Pending" : s(b, "paymentStatus"),
                        "totalAmount", s(bill, "totalAmount"), "startDTTM", s(b, "startDTTM"), "completedDTTM", s(b, "completedDTTM"),
                        "categoryName", s(area(s(b, "serviceApplicableAreaId")), "categoryName"), "currencyType", currency(b),
                        "discountAmount", s(bill, "discount"),
                        "profilePicURL", CalusServiceStub.seImageUrl(host, find("serviceEngineers", "seId", s(b, "seId"))));
            }
            case "feedback/V1/customer": {
                int rating = (int) d(q, "rating");
                if (b == null || !s(b, "bookingStatus").equals("completed"))
                    return fail("Only a completed service can be rated");
                if (rating < 1 || rating > 5)
                    return fail("Please give a rating from 1 to 5");
                b.addProperty("customerRating", String.valueOf(rating));
                b.addProperty("RatingDateTime", now());
                b.addProperty("feedback", s(q, "feedback"));
                return ok("Thank you for your feedback");
            }
            case "billing/invoice":
                if (b == null || !s(b, "bookingStatus").equals("completed"))
                    return fail("The invoice is ready once the service is completed");
                if (s(me, "email").trim().isEmpty())
                    return fail("Please add your email id in your profile");
                System.out.println("EMAIL to " + s(me, "email") + ": invoice for booking " + s(b, "bookingId") + ", "
                        + currency(b) + " " + s(bill(b), "totalAmount"));
                return ok("The invoice has been sent to " + s(me, "email"));
            default:
                throw new IllegalStateException("route without an answer: " + route);
        }
    }

    // ---- booking ----

    /** Categories of the service areas around the point, each with its free SEs near it. */
    private static JsonObject categoriesNear(JsonObject q) {
        double lat = d(q, "latitude"), lng = d(q, "longitude");
        JsonArray categories = new JsonArray();
        for (JsonObject c : list("cities"))
            for (JsonElement e : c.getAsJsonArray("areas")) {
                JsonObject a = e.getAsJsonObject();
                if (km(lat, lng, d(a, "latitude"), d(a, "longitude")) > d(a, "radiusKm")
                        || !(s(q, "cityName").isEmpty() || s(q, "cityName").equalsIgnoreCase(s(c, "cityName"))))
                    continue;
                JsonArray ses = new JsonArray();
                double nearest = Double.MAX_VALUE;
                for (JsonObject se : freeSEs(a, lat, lng)) {
                    ses.add(obj("latitude", s(se, "latitude"), "longitude", s(se, "longitude")));
                    nearest = Math.min(nearest, km(lat, lng, d(se, "latitude"), d(se, "longitude")));
                }
                categories.add(obj("serviceApplicableAreaId", s(a, "serviceApplicableAreaId"), "categoryName", s(a, "categoryName"),
                        "serviceName", s(a, "serviceName"), "bookNow", s(a, "bookNow"), "bookLater", s(a, "bookLater"),
                        "timeToReach", ses.size() == 0 ? "" : String.valueOf(minutesToReach(nearest)), "seLocationList", ses));
            }
        return ok("", "runTime", config("Booking Search Seconds"), "bufferMessage", config("Booking Search Message"), "categoryList", categories);
    }

    /** SEs of the area's category within its radius of the point, free of confirmed and ongoing work, nearest first. */
    private static List<JsonObject> freeSEs(JsonObject area, double lat, double lng) {
        List<JsonObject> ses = list("serviceEngineers");
        ses.removeIf(se -> !s(se, "categoryName").equals(s(area, "categoryName"))
                || km(lat, lng, d(se, "latitude"), d(se, "longitude")) > d(area, "radiusKm")
                || list("bookings").stream().anyMatch(x -> s(x, "seId").equals(s(se, "seId"))
                && (s(x, "bookingStatus").equals("confirmed") || s(x, "bookingStatus").equals("ongoing"))));
        ses.sort((x, y) -> Double.compare(km(lat, lng, d(x, "latitude"), d(x, "longitude")), km(lat, lng, d(y, "latitude"), d(y, "longitude"))));
        return ses;
    }

    private static long minutesToReach(double distanceKm) {
        double speed = Double.parseDouble(config("SE Speed Km Per Hour"));
        return Math.max(1, (long) Math.ceil(distanceKm / speed * 60));
    }

    private static JsonObject book(JsonObject me, JsonObject q, JsonObject area, boolean now, String host) {
        if (area == null)
            return fail("Unknown service area");
        if (!s(area, now ? "bookNow" : "bookLater").equalsIgnoreCase("yes"))
            return fail(s(area, "serviceName") + " cannot be booked " + (now ? "now" : "for later"));
        double lat = d(q, "latitude"), lng = d(q, "longitude");
        if (km(lat, lng, d(area, "latitude"), d(area, "longitude")) > d(area, "radiusKm"))
            return fail("Sorry, we do not serve this address yet");
        LocalDateTime at = now ? LocalDateTime.now().withNano(0) : time(s(q, "serviceDTTM"));
        if (at == null || at.isBefore(LocalDateTime.now().minusMinutes(5)))
            return fail("Please choose a future date and time");
        List<JsonObject> free = now ? freeSEs(area, lat, lng) : null;
        if (now && free.isEmpty())
            return fail("All our service engineers are busy right now, please try after some time");
        String referral = s(q, "referralCode").trim();
        if (!referral.isEmpty() && referralProblem(me, referral) != null)
            return fail(referralProblem(me, referral));
        JsonObject usage = find("couponUsages", "couponUsageID", s(q, "couponUsageID"));
        String id = String.valueOf(nextId("bookings", "bookingId"));
        JsonObject b = obj("bookingId", id, "customerId", s(me, "customerId"), "serviceApplicableAreaId", s(area, "serviceApplicableAreaId"),
                "seId", now ? s(free.get(0), "seId") : "", "bookingStatus", now ? "confirmed" : "upcoming",
                "address", s(q, "address"), "latitude", s(q, "latitude"), "longitude", s(q, "longitude"),
                "otp", now ? String.format("%04d", CalusServiceStub.RANDOM.nextInt(10000)) : "",
                "corporateBooking", s(q, "corporateBooking").equalsIgnoreCase("yes") ? "yes" : "no",
                "bookingDTTM", now(), "serviceDTTM", at.format(CalusServiceStub.FMT),
                "couponCode", usage != null && s(usage, "customerId").equals(s(me, "customerId")) ? s(usage, "couponCode") : "",
                "referralCode", referral, "primeFactor", s(q, "primeFactor"));
        db.getAsJsonArray("bookings").add(b);
        if (!referral.isEmpty())
            me.addProperty("referralUsed", "Yes");
        if (!now)
            return ok("");
        return ok("Your booking is confirmed", "seDetails", item(b, host));
    }

    /** One booking as BookingItemList reads it. */
    private static JsonObject item(JsonObject b, String host) {
        JsonObject area = area(s(b, "serviceApplicableAreaId"));
        JsonObject se = find("serviceEngineers", "seId", s(b, "seId"));
        JsonObject o = new JsonObject();
        for (String k : ITEM_KEYS)
            o.addProperty(k, s(b, k));
        o.addProperty("bookingCode", "CLS" + s(b, "bookingId"));
        o.addProperty("categoryName", s(area, "categoryName"));
        o.addProperty("serviceName", s(area, "serviceName"));
        o.addProperty("currencyType", currency(b));
        o.addProperty("se", s(se, "name"));
        o.addProperty("mobileNumber", s(se, "mobileNumber"));
        o.addProperty("profilePicURL", CalusServiceStub.seImageUrl(host, se));
        o.addProperty("rating", s(b, "customerRating"));
        JsonObject bill = bill(b);
        for (String k : BILL_KEYS)
            o.addProperty(k, s(bill, k));
        o.addProperty("totalAmount", d(bill, "totalAmount"));
        // minutes left of the base time of an ongoing service, for the timer's count-down
        o.addProperty("CountDownTime", s(b, "bookingStatus").equals("ongoing")
                ? Math.max(0, area.getAsJsonObject("rateCard").get("baseTime").getAsDouble() - workedMinutes(b)) : 0);
        return o;
    }

    /**
     * The bill from the area's rate card and the worked time: cost_N_hr for the hours begun (1..12),
     * times the prime factor, less coupon and referral discount, plus tax. Empty before the service starts.
     */
    private static JsonObject bill(JsonObject b) {
        JsonObject area = area(s(b, "serviceApplicableAreaId"));
        JsonObject rc = area.getAsJsonObject("rateCard");
        if (s(b, "startDTTM").isEmpty())
            return new JsonObject();
        JsonArray costs = rc.getAsJsonArray("costs");
        int hours = (int) Math.max(1, Math.min(costs.size(), Math.ceil(workedMinutes(b) / 60.0)));
        double service = costs.get(hours - 1).getAsDouble();
        double prime = d(b, "primeFactor");
        double peak = prime > 1 ? Math.round(service * (prime - 1)) : 0;
        JsonObject coupon = find("coupons", "couponCode", s(b, "couponCode"));
        double couponOff = coupon == null ? 0 : !s(coupon, "applicableAmount").isEmpty() ? d(coupon, "applicableAmount")
                : Math.round(service * d(coupon, "applicablePercent") / 100);
        double offer = s(b, "referralCode").isEmpty() ? 0 : Double.parseDouble(config("Referral Discount"));
        double net = Math.max(0, service + peak - couponOff - offer);
        double taxPercent = Double.parseDouble(config("Tax Percentage"));
        long tax = Math.round(net * taxPercent / 100);
        long total = Math.round(net) + tax;
        return obj("baseCost", s(rc, "baseCost"), "baseTime", s(rc, "baseTime"), "HourlyCharge", s(rc, "baseCost"),
                "serviceCharge", money(service), "PeakRate", money(peak), "waitingFactor", s(rc, "waitingFactor"),
                "CouponAmount", money(couponOff), "OfferAmount", money(offer), "discount", money(couponOff + offer),
                "grossAmount", money(service + peak), "netAmount", money(net), "taxPercentage", money(taxPercent),
                "taxAmount", String.valueOf(tax), "amount", String.valueOf(total), "totalAmount", String.valueOf(total));
    }

    /** Minutes from start to completion (or now), less the paused time. */
    private static double workedMinutes(JsonObject b) {
        LocalDateTime start = time(s(b, "startDTTM")), end = time(s(b, "completedDTTM"));
        if (start == null)
            return 0;
        long ms = Duration.between(start, end == null ? LocalDateTime.now() : end).toMillis();
        return Math.max(0, ms - (long) d(b, "pausedTimeSlot") - pausedNow(b)) / 60000.0;
    }

    /** Milliseconds of the pause still running, 0 when not paused. */
    private static long pausedNow(JsonObject b) {
        LocalDateTime at = time(s(b, "pausedAt"));
        return s(b, "BookingSubStatus").equals("Paused") && at != null ? Duration.between(at, LocalDateTime.now()).toMillis() : 0;
    }

    // ---- helpers ----

    private static JsonObject profile(JsonObject c, String host, String message) {
        return ok(message, "name", s(c, "name"), "email", s(c, "email"), "mobile", s(c, "mobileNumber"), "password", s(c, "password"),
                "countryCode", s(c, "countryCode"), "emergencyContact", s(c, "emergencyContact"),
                "profilePicURL", CalusServiceStub.customerImageUrl(host, c));
    }

    private static String login(JsonObject c) {
        String token = UUID.randomUUID().toString();
        CalusServiceStub.tokens.put(token, s(c, "customerId"));
        return token;
    }

    /** Keeps a Base64 JPEG as the customer's photo; false when there is none or it is not Base64. */
    private static boolean storePicture(JsonObject c, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (bytes.length == 0)
            return false;
        CalusServiceStub.pictures.put(s(c, "customerId"), bytes);
        c.addProperty("pictureVersion", String.valueOf((int) d(c, "pictureVersion") + 1));
        return true;
    }

    private static String referralProblem(JsonObject me, String code) {
        JsonObject owner = find("customers", "referralCode", code.trim().toUpperCase());
        if (s(me, "referralUsed").equalsIgnoreCase("yes"))
            return "You have already used a referral code";
        if (owner == null)
            return "Invalid referral code";
        if (owner == me)
            return "You cannot use your own referral code";
        return null;
    }

    private static boolean valid(JsonObject coupon) {
        LocalDateTime end = time(s(coupon, "effectiveEndDTTM"));
        return end == null || end.isAfter(LocalDateTime.now());
    }

    /** The booking, if it belongs to the customer (any customer when me is null). */
    private static JsonObject booking(String id, JsonObject me) {
        JsonObject b = find("bookings", "bookingId", id);
        return b != null && (me == null || s(b, "customerId").equals(s(me, "customerId"))) ? b : null;
    }

    static JsonObject area(String id) {
        for (JsonObject c : list("cities"))
            for (JsonElement a : c.getAsJsonArray("areas"))
                if (s(a.getAsJsonObject(), "serviceApplicableAreaId").equals(id))
                    return a.getAsJsonObject();
        return null;
    }

    /** Currency of a booking's area, or of a customer's country. */
    private static String currency(JsonObject bookingOrCustomer) {
        if (bookingOrCustomer.has("serviceApplicableAreaId"))
            return s(area(s(bookingOrCustomer, "serviceApplicableAreaId")), "currencyType");
        JsonObject country = find("countries", "countryCode", s(bookingOrCustomer, "countryCode"));
        return country == null ? s(list("countries").get(0), "currencyType") : s(country, "currencyType");
    }

    private static String config(String key) {
        JsonObject c = find("configuration", "key", key);
        return s(c, "value");
    }

    private static int nextId(String listName, String key) {
        int max = 0;
        for (JsonObject o : list(listName))
            max = Math.max(max, (int) d(o, key));
        return max + 1;
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof JsonElement)
                o.add((String) keysAndValues[i], (JsonElement) v);
            else if (v instanceof Number)
                o.addProperty((String) keysAndValues[i], (Number) v);
            else
                o.addProperty((String) keysAndValues[i], v == null ? "" : v.toString());
        }
        return o;
    }

    static JsonObject ok(String message, Object... keysAndValues) {
        JsonObject o = obj(keysAndValues);
        o.addProperty("status", "success");
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String message) {
        return obj("status", "failure", "message", message);
    }
}
