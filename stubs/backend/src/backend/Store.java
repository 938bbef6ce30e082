// Stand-in for the Speaker app's backend, written for local runs only: it is not the real
// service. This file holds the in-memory state, the data files (languages, pet categories,
// country codes), the uploaded files, and the expansion of event repeat rules into dates.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class Store {

    static final class Account {
        String id, fname, lname, email, phone, password, recieveUpdate;
        String token, otp;
        String searchBy = "1";
        boolean verified, blocked; // nothing sets blocked; it is only checked
    }

    static final class Pet {
        int id;
        String userId;
        String name = "", gender = "", pettype = "", petCategory = "", language = "", languageId = "",
                breed = "", profileImage = "";
    }

    static final class Question {
        int id;
        String userId, que;
        List<String> ans = new ArrayList<>(), ansaudio = new ArrayList<>();
    }

    static final class Record {
        int id;
        String userId, rtext, rclip;
    }

    /** An event: its rule as sent, plus the dated entries the rule expanded to. */
    static final class Event {
        String id, userId;
        String ename = "", notes = "", etype = "", time = ""; // time as HH:mm, or "" when none was given
        int repeat;                                           // 0 never, 1 daily, 2 weekly, 3 monthly, 4 yearly
        String weekday = "", day = "", month = "";
        LocalDate enddate;                                    // null: the repeat never stops
        LocalDate created;                                    // first day a repeating rule may fall on
        TreeSet<LocalDate> dates = new TreeSet<>();
    }

    final List<Account> accounts = new ArrayList<>();
    final List<Pet> pets = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final List<JsonObject> languages, petCategories, countries;
    final Path uploads;
    private int nextId = 1;
    private int nextUpload = 1;

    Store(Path dataDir, Path uploads) {
        this.uploads = uploads;
        languages = readList(dataDir.resolve("languages.json"));
        petCategories = readList(dataDir.resolve("pet_categories.json"));
        countries = readList(dataDir.resolve("country_codes.json"));
    }

    private static List<JsonObject> readList(Path file) {
        try {
            JsonArray array = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : array) out.add(e.getAsJsonObject());
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + file, e);
        }
    }

    int newId() {
        return nextId++;
    }

    // ---- lookups ----

    Account account(String userId) {
        for (Account a : accounts) if (a.id.equals(userId)) return a;
        return null;
    }

    /** The account whose email (any case) or phone matches a login/resend credential. */
    Account accountByCredential(String credential) {
        String c = credential.trim();
        if (c.isEmpty()) return null;
        for (Account a : accounts) if (!a.email.isEmpty() && a.email.equalsIgnoreCase(c)) return a;
        for (Account a : accounts) if (phoneMatches(a.phone, c)) return a;
        return null;
    }

    Account accountByEmail(String email) {
        for (Account a : accounts) if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    Account accountByPhone(String phone) {
        for (Account a : accounts) if (digits(a.phone).equals(digits(phone))) return a;
        return null;
    }

    /**
     * Phones are stored with their country code ("+819012345678"); a login may type it with the
     * code, or only the national number, with or without its leading 0 ("09012345678").
     */
    static boolean phoneMatches(String stored, String given) {
        String s = digits(stored), g = digits(given).replaceFirst("^0+", "");
        if (g.length() < 6 || given.matches(".*[A-Za-z@].*")) return false;
        return s.equals(g) || s.endsWith(g);
    }

    static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    /** "+819012345678" -> "+81 9012345678", using the longest matching code of the country list. */
    String formatPhone(String phone) {
        String best = "";
        for (JsonObject c : countries) {
            String code = c.get("code").getAsString();
            if (phone.startsWith(code) && code.length() > best.length()) best = code;
        }
        return best.isEmpty() ? phone : best + " " + phone.substring(best.length());
    }

    List<Pet> petsOf(Account a) {
        List<Pet> out = new ArrayList<>();
        for (Pet p : pets) if (p.userId.equals(a.id)) out.add(p);
        return out;
    }

    Pet pet(Account a, String petId) {
        for (Pet p : petsOf(a)) if (String.valueOf(p.id).equals(petId.trim())) return p;
        return null;
    }

    List<Question> questionsOf(Account a) {
        List<Question> out = new ArrayList<>();
        for (Question q : questions) if (q.userId.equals(a.id)) out.add(q);
        return out;
    }

    Question question(Account a, String queId) {
        for (Question q : questionsOf(a)) if (String.valueOf(q.id).equals(queId.trim())) return q;
        return null;
    }

    List<Record> recordsOf(Account a) {
        List<Record> out = new ArrayList<>();
        for (Record r : records) if (r.userId.equals(a.id)) out.add(r);
        return out;
    }

    List<Event> eventsOf(Account a) {
        List<Event> out = new ArrayList<>();
        for (Event e : events) if (e.userId.equals(a.id)) out.add(e);
        return out;
    }

    Event event(Account a, String eventId) {
        for (Event e : eventsOf(a)) if (e.id.equals(eventId.trim())) return e;
        return null;
    }

    JsonObject language(String id) {
        for (JsonObject l : languages) if (l.get("_id").getAsString().equals(id)) return l;
        return null;
    }

    JsonObject petCategory(String id) {
        for (JsonObject c : petCategories) if (c.get("id").getAsString().equals(id)) return c;
        return null;
    }

    /** The entry's key, or its "_ja" variant when Japanese is asked for and the file has one. */
    static String localized(JsonObject entry, String key, boolean japanese) {
        JsonElement ja = entry.get(key + "_ja");
        return (japanese && ja != null ? ja : entry.get(key)).getAsString();
    }

    // ---- uploads ----

    static boolean isSafeName(String name) {
        return name.matches("[A-Za-z0-9][A-Za-z0-9._-]*") && !name.contains("..");
    }

    boolean hasUpload(String name) {
        return isSafeName(name) && Files.isRegularFile(uploads.resolve(name));
    }

    /** Stores the bytes under a fresh name built from the client's file name; returns that name. */
    String saveUpload(BackendServer.Part part) {
        String base = part.fileName == null ? "" : part.fileName.replaceAll(".*[/\\\\]", "");
        base = base.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("\\.{2,}", ".");
        if (base.length() > 80) base = base.substring(base.length() - 80);
        if (base.isEmpty() || base.equals(".")) base = "file";
        String name = (nextUpload++) + "_" + base;
        try {
            Files.write(uploads.resolve(name), part.content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }

    // ---- event rules ----

    /**
     * The dates a repeating rule falls on: from the event's creation day up to its stop date, or,
     * when it never stops, one year ahead (five years for a yearly rule). Stop dates are capped at
     * five years, so the list stays bounded.
     */
    static TreeSet<LocalDate> occurrences(Event e) {
        LocalDate start = e.created;
        LocalDate horizon = start.plusYears(e.repeat == 4 ? 5 : 1);
        LocalDate end = e.enddate == null ? horizon : e.enddate.isAfter(start.plusYears(5)) ? start.plusYears(5) : e.enddate;
        TreeSet<LocalDate> out = new TreeSet<>();
        switch (e.repeat) {
            case 1:
                for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) out.add(d);
                break;
            case 2:
                DayOfWeek dow = parseWeekday(e.weekday);
                for (LocalDate d = start.with(TemporalAdjusters.nextOrSame(dow)); !d.isAfter(end); d = d.plusWeeks(1)) out.add(d);
                break;
            case 3:
                int day = Integer.parseInt(e.day);
                for (YearMonth ym = YearMonth.from(start); !ym.atDay(1).isAfter(end); ym = ym.plusMonths(1)) {
                    if (day <= ym.lengthOfMonth()) addInRange(out, ym.atDay(day), start, end);
                }
                break;
            case 4:
                int d = Integer.parseInt(e.day), m = Integer.parseInt(e.month);
                for (int year = start.getYear(); year <= end.getYear(); year++) {
                    if (d <= YearMonth.of(year, m).lengthOfMonth()) addInRange(out, LocalDate.of(year, m, d), start, end);
                }
                break;
            default:
                throw new IllegalArgumentException("not a repeating rule: " + e.repeat);
        }
        return out;
    }

    private static void addInRange(TreeSet<LocalDate> out, LocalDate d, LocalDate start, LocalDate end) {
        if (!d.isBefore(start) && !d.isAfter(end)) out.add(d);
    }

    /**
     * A weekday name as the app sends it: the full name, lowercased, in the device's language
     * ("monday", "月曜日", "lundi"...). Short forms ("mon", "月") are accepted too.
     */
    static DayOfWeek parseWeekday(String name) {
        String n = name.trim().toLowerCase(Locale.ROOT);
        for (Locale locale : new Locale[]{Locale.ENGLISH, Locale.JAPANESE}) {
            for (DayOfWeek dow : DayOfWeek.values()) {
                if (n.equals(dow.getDisplayName(TextStyle.FULL, locale).toLowerCase(locale))
                        || n.equals(dow.getDisplayName(TextStyle.SHORT, locale).toLowerCase(locale).replace(".", ""))) {
                    return dow;
                }
            }
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            for (DayOfWeek dow : DayOfWeek.values()) {
                if (n.equals(dow.getDisplayName(TextStyle.FULL, locale).toLowerCase(locale))) return dow;
            }
        }
        throw new BackendServer.Fail("0", "Unknown weekday: " + name);
    }
}
