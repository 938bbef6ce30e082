// Stand-in for the Speaker app's backend, written for local runs only: it is not the real
// service. This file holds one handler per endpoint of /index.php/Userapinew_jp/<name>, plus the
// shared helpers for the session check and the answers. Verification codes and password mails
// are printed on the console instead of being sent.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.Store.Account;
import backend.Store.Event;
import backend.Store.Pet;
import backend.Store.Question;
import backend.Store.Record;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Handlers {

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();

    Handlers(Store store) {
        this.store = store;
        routes.put("login", this::login);
        routes.put("resend_otp", this::resendOtp);
        routes.put("forgot_password", this::forgotPassword);
        routes.put("otp_validate", this::otpValidate);
        routes.put("registration", this::registration);
        routes.put("get_country_phcode", this::getCountryPhcode);
        routes.put("GetMyPets", this::getMyPets);
        routes.put("GetAllLanguage", this::getAllLanguage);
        routes.put("Addpets", this::addPets);
        routes.put("EditPets", this::editPets);
        routes.put("file1", this::file1);
        routes.put("images", this::images);
        routes.put("SearchQuestion", this::searchQuestion);
        routes.put("Addquestion", this::addQuestion);
        routes.put("GetMyQuestion", this::getMyQuestion);
        routes.put("EditQuestion", this::editQuestion);
        routes.put("DeleteQuestion", this::deleteQuestion);
        routes.put("EditSettings", this::editSettings);
        routes.put("Addrecords", this::addRecords);
        routes.put("GetMyRecords", this::getMyRecords);
        routes.put("GetMyEvent", this::getMyEvent);
        routes.put("Addevent", this::addEvent);
        routes.put("getEventData", this::getEventData);
        routes.put("DeleteSingleEventforday", this::deleteSingleEventForDay);
        routes.put("DeleteFullEvent", this::deleteFullEvent);
        routes.put("check_licence", this::checkLicence);
    }

    Map<String, Object> handle(String name, Req req) {
        Function<Req, Map<String, Object>> handler = routes.get(name);
        if (handler == null) throw new Fail("0", "Unknown endpoint: " + name);
        synchronized (store) {
            return handler.apply(req);
        }
    }

    // ---- shared helpers ----

    /** {"status": status, "message": message, key1: value1, ...} */
    static Map<String, Object> reply(String status, String message, Object... keyValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        for (int i = 0; i + 1 < keyValues.length; i += 2) out.put((String) keyValues[i], keyValues[i + 1]);
        return out;
    }

    static Map<String, Object> ok(String message, Object... keyValues) {
        return reply("1", message, keyValues);
    }

    static Fail fail(String message) {
        return new Fail("0", message);
    }

    /** The account of user_id when token is its current one; "2" otherwise, "5" when blocked. */
    private Account auth(Req r) {
        Account a = store.account(r.str("user_id"));
        String token = r.str("token");
        if (a == null || a.token == null || !a.token.equals(token)) {
            throw new Fail("2", "Your session has expired. Please log in again.");
        }
        if (a.blocked) throw new Fail("5", "Your account has been blocked.");
        return a;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private void sendOtp(Account a) {
        a.otp = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("OTP for " + a.phone + ": " + a.otp);
    }

    private Map<String, Object> userData(Account a) {
        List<Pet> pets = store.petsOf(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.id);
        m.put("token", a.token);
        m.put("fname", a.fname);
        m.put("lname", a.lname);
        m.put("email", a.email);
        m.put("phone", a.phone);
        m.put("formated_phone", store.formatPhone(a.phone));
        m.put("recieve_update", a.recieveUpdate);
        m.put("is_verified", a.verified ? "1" : "0");
        m.put("search_by", a.searchBy);
        m.put("pet", pets.isEmpty() ? new ArrayList<>() : petJson(pets.get(0), false));
        return m;
    }

    /**
     * gender and pettype are URL-encoded because ProfileActivity URL-decodes them. The category
     * and language names come from the data files in the language asked for, like the picker
     * lists of GetAllLanguage, whatever language they were saved in.
     */
    private Map<String, Object> petJson(Pet p, boolean japanese) {
        JsonObject category = store.petCategory(p.petCategory);
        String pettype = category != null ? Store.localized(category, "name", japanese) : p.pettype;
        JsonObject language = store.language(p.languageId);
        String languageName = language != null ? Store.localized(language, "title", japanese) : p.language;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", p.id);
        m.put("name", p.name);
        m.put("gender", URLEncoder.encode(p.gender, StandardCharsets.UTF_8));
        m.put("pettype", URLEncoder.encode(pettype, StandardCharsets.UTF_8));
        m.put("pet_category", p.petCategory);
        m.put("language", languageName);
        m.put("language_id", p.languageId);
        m.put("breed", p.breed);
        m.put("profile_image", p.profileImage);
        return m;
    }

    private static Map<String, Object> questionJson(Question q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", q.id);
        m.put("que", q.que);
        m.put("ans", q.ans);
        m.put("ansaudio", q.ansaudio);
        return m;
    }

    private static Map<String, Object> recordJson(Record r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", r.id);
        m.put("rclip", r.rclip);
        m.put("rtext", r.rtext);
        return m;
    }

    private static LocalDate parseDate(String s, String field) {
        try {
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            throw fail("Invalid date in " + field + " (expected yyyy-MM-dd): " + s);
        }
    }

    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::\\d{2})?\\s*(.*)");

    /** "02:30 PM", "午後02:30", "14:30" -> "14:30"; "" stays "". */
    static String parseTime(String s) {
        String t = s.trim();
        if (t.isEmpty()) return "";
        String marker = "";
        for (String m : new String[]{"午前", "午後"}) {
            if (t.startsWith(m)) {
                marker = m;
                t = t.substring(m.length()).trim();
            }
        }
        Matcher m = TIME.matcher(t);
        if (!m.matches()) throw fail("Invalid event time: " + s);
        int hour = Integer.parseInt(m.group(1)), minute = Integer.parseInt(m.group(2));
        String suffix = (marker + m.group(3)).trim().toLowerCase(Locale.ROOT).replace(".", "");
        boolean pm = suffix.startsWith("p") || suffix.equals("午後");
        boolean am = suffix.startsWith("a") || suffix.equals("午前");
        if ((pm || am) && (hour < 1 || hour > 12)) throw fail("Invalid event time: " + s);
        if (!pm && !am && !suffix.isEmpty()) throw fail("Invalid event time: " + s);
        if (pm && hour < 12) hour += 12;
        if (am && hour == 12) hour = 0;
        if (hour > 23 || minute > 59) throw fail("Invalid event time: " + s);
        return String.format("%02d:%02d", hour, minute);
    }

    /** Lowercased, trimmed, inner spaces collapsed, trailing punctuation dropped. */
    private static String normalize(String s) {
        return s.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").replaceAll("[\\s?!.,。？！、]+$", "");
    }

    /**
     * The candidate equal to the query, else the longest one that contains it or is contained in
     * it; -1 when none matches.
     */
    private static int bestMatch(List<String> candidates, String query) {
        String q = normalize(query);
        if (q.isEmpty()) return -1;
        int best = -1;
        for (int i = 0; i < candidates.size(); i++) {
            String c = normalize(candidates.get(i));
            if (c.equals(q)) return i;
            if (!c.isEmpty() && (c.contains(q) || q.contains(c))
                    && (best < 0 || c.length() > normalize(candidates.get(best)).length())) {
                best = i;
            }
        }
        return best;
    }

    private void checkUploads(List<String> names, String field) {
        for (String n : names) {
            if (!n.isEmpty() && !store.hasUpload(n)) throw fail("Unknown file in " + field + ": " + n);
        }
    }

    // ---- accounts ----

    private Map<String, Object> registration(Req r) {
        String fname = r.need("fname"), lname = r.need("lname"), phone = r.need("phone"), password = r.need("password");
        String email = r.str("email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("Invalid email address");
        if (Store.digits(phone).length() < 6) throw fail("Invalid phone number");
        if (password.length() < 6) throw fail("The password must have at least 6 characters");
        if (!email.isEmpty() && store.accountByEmail(email) != null) throw fail("This email address is already registered");
        if (store.accountByPhone(phone) != null) throw fail("This phone number is already registered");

        Account a = new Account();
        a.id = String.valueOf(store.newId());
        a.fname = fname;
        a.lname = lname;
        a.email = email;
        a.phone = phone;
        a.password = password;
        a.recieveUpdate = r.str("recieve_update").isEmpty() ? "0" : r.str("recieve_update");
        a.token = newToken();
        store.accounts.add(a);

        Pet pet = new Pet();
        pet.id = store.newId();
        pet.userId = a.id;
        pet.name = "My pet";
        JsonObject language = store.languages.isEmpty() ? null : store.languages.get(0);
        if (language != null) {
            pet.language = language.get("title").getAsString();
            pet.languageId = language.get("_id").getAsString();
        }
        store.pets.add(pet);

        sendOtp(a);
        return ok("Registration successful. Enter the verification code sent to " + store.formatPhone(phone),
                "user_data", userData(a));
    }

    private Map<String, Object> login(Req r) {
        String credential = r.need("login_credential"), password = r.need("password");
        Account a = store.accountByCredential(credential);
        if (a == null || !a.password.equals(password)) throw fail("Invalid login credentials");
        if (a.blocked) throw new Fail("5", "Your account has been blocked.");
        if (!a.verified) throw new Fail("2", "Your account is not verified yet. Send a verification code to "
                + store.formatPhone(a.phone) + "?");
        a.token = newToken();
        return ok("Login successful", "data", userData(a));
    }

    private Map<String, Object> resendOtp(Req r) {
        String credential = r.need("resend_credential");
        Account a = store.accountByCredential(credential);
        if (a == null) throw fail("No account found for " + credential);
        if (a.blocked) throw new Fail("5", "Your account has been blocked.");
        sendOtp(a);
        String phone = store.formatPhone(a.phone);
        return ok("A verification code has been sent to " + phone, "user_id", a.id, "phone", phone);
    }

    private Map<String, Object> otpValidate(Req r) {
        Account a = store.account(r.need("user_id"));
        String otp = r.need("otp");
        if (a == null) throw fail("Unknown user");
        if (a.otp == null || !a.otp.equals(otp)) throw fail("Invalid verification code");
        a.verified = true;
        a.otp = null;
        return ok("Your account has been verified", "user_id", a.id);
    }

    private Map<String, Object> forgotPassword(Req r) {
        String type = r.str("type");
        boolean byEmail = type.equals("1") || (!type.equals("2") && !r.str("email").isEmpty());
        String credential = r.need(byEmail ? "email" : "phone");
        Account a = byEmail ? store.accountByEmail(credential) : store.accountByCredential(credential);
        if (a == null) throw fail("No account found for " + credential);
        String temporary = newToken().substring(0, 8);
        a.password = temporary;
        String to = byEmail ? a.email : store.formatPhone(a.phone);
        System.out.println("Password reset for " + to + ": temporary password " + temporary);
        return ok("A temporary password has been sent to " + to);
    }

    private Map<String, Object> getCountryPhcode(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject c : store.countries) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", c.get("code").getAsString());
            m.put("name", c.get("name").getAsString());
            out.add(m);
        }
        return ok("Country codes", "countries", out);
    }

    // ---- pets ----

    private Map<String, Object> getMyPets(Req r) {
        Account a = auth(r);
        boolean japanese = "1".equals(r.str("is_japanese"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Pet p : store.petsOf(a)) out.add(petJson(p, japanese));
        return ok("Pets", "data", out);
    }

    private Map<String, Object> getAllLanguage(Req r) {
        boolean japanese = "1".equals(r.str("is_japanese"));
        List<Map<String, Object>> languages = new ArrayList<>(), categories = new ArrayList<>();
        for (JsonObject l : store.languages) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("_id", l.get("_id").getAsInt());
            m.put("title", Store.localized(l, "title", japanese));
            languages.add(m);
        }
        for (JsonObject c : store.petCategories) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.get("id").getAsString());
            m.put("name", Store.localized(c, "name", japanese));
            categories.add(m);
        }
        return ok("Languages and pet categories", "data", languages, "pet_categories", categories);
    }

    private Map<String, Object> addPets(Req r) {
        Account a = auth(r);
        r.need("name");
        Pet p = new Pet();
        p.userId = a.id;
        fillPet(p, r);
        p.id = store.newId();
        store.pets.add(p);
        return ok("Pet added", "data", petData(p));
    }

    private Map<String, Object> editPets(Req r) {
        Account a = auth(r);
        Pet p = store.pet(a, r.need("pet_id"));
        if (p == null) throw fail("Pet not found");
        if (r.has("name") && r.str("name").isEmpty()) throw fail("Missing field: name");
        fillPet(p, r);
        return ok("Pet updated", "data", petData(p));
    }

    /** Sets every pet field the request carries; all are checked before any is set. */
    private void fillPet(Pet p, Req r) {
        String languageId = r.has("language_id") ? r.str("language_id") : p.languageId;
        if (!languageId.isEmpty() && !languageId.matches("\\d+")) throw fail("Invalid language_id: " + languageId);
        String image = r.has("profile_image") ? r.str("profile_image") : p.profileImage;
        if (!image.isEmpty() && !store.hasUpload(image)) throw fail("Unknown profile image: " + image);
        if (r.has("name")) p.name = r.str("name");
        if (r.has("gender")) p.gender = r.str("gender");
        if (r.has("pettype")) p.pettype = r.str("pettype");
        if (r.has("pet_category")) p.petCategory = r.str("pet_category");
        if (r.has("language")) p.language = r.str("language");
        if (r.has("breed")) p.breed = r.str("breed");
        p.languageId = languageId;
        p.profileImage = image;
    }

    /** The pet, plus "__id": ProfileActivity reads the saved pet's id under that key. */
    private Map<String, Object> petData(Pet p) {
        Map<String, Object> m = petJson(p, false);
        m.put("__id", String.valueOf(p.id));
        return m;
    }

    // ---- uploads ----

    private Map<String, Object> file1(Req r) {
        Part part = r.file("file1");
        if (part == null) throw fail("No file uploaded in field file1");
        return reply("1", store.saveUpload(part));
    }

    private Map<String, Object> images(Req r) {
        TreeMap<Integer, Part> numbered = new TreeMap<>();
        for (Part p : r.files) {
            if (p.field != null && p.field.matches("images\\d+")) numbered.put(Integer.parseInt(p.field.substring(6)), p);
        }
        if (numbered.isEmpty()) throw fail("No files uploaded (fields images1..imagesN)");
        List<String> names = new ArrayList<>();
        for (Part p : numbered.values()) names.add(store.saveUpload(p));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("images", names);
        return ok(names.size() + " file(s) uploaded", "data", data);
    }

    // ---- questions and search ----

    private Map<String, Object> searchQuestion(Req r) {
        Account a = auth(r);
        String que = r.need("que");
        if ("2".equals(a.searchBy)) {
            List<Record> records = store.recordsOf(a);
            List<String> texts = new ArrayList<>();
            for (Record rec : records) texts.add(rec.rtext);
            int i = bestMatch(texts, que);
            if (i < 0) throw fail("No recorded phrase matches \"" + que + "\"");
            Record rec = records.get(i);
            return ok("Recorded phrase found", "data", rec.rtext, "audio", rec.rclip);
        }
        List<Question> questions = store.questionsOf(a);
        List<String> texts = new ArrayList<>();
        for (Question q : questions) texts.add(q.que);
        int i = bestMatch(texts, que);
        if (i < 0) throw fail("No question matches \"" + que + "\"");
        Question q = questions.get(i);
        if (q.ans.isEmpty()) throw fail("The question \"" + q.que + "\" has no answers yet");
        int pick = random.nextInt(q.ans.size());
        Map<String, Object> out = ok("Answer found", "data", q.ans.get(pick));
        String audio = pick < q.ansaudio.size() ? q.ansaudio.get(pick) : "";
        if (!audio.isEmpty()) out.put("audio", audio);
        return out;
    }

    private Map<String, Object> addQuestion(Req r) {
        Account a = auth(r);
        String que = r.need("que");
        checkNewText(a, que, null);
        Question q = new Question();
        q.userId = a.id;
        q.que = que;
        if (r.list("ans") != null) q.ans = r.list("ans");
        if (r.list("ansaudio") != null) q.ansaudio = trimTrailingEmpty(r.list("ansaudio"));
        checkUploads(q.ansaudio, "ansaudio");
        q.id = store.newId();
        store.questions.add(q);
        return ok("Question added", "data", questionJson(q));
    }

    /** Refuses a question text the user already has on a question other than except. */
    private void checkNewText(Account a, String que, Question except) {
        for (Question other : store.questionsOf(a)) {
            if (other != except && normalize(other.que).equals(normalize(que))) throw fail("This question already exists");
        }
    }

    private Map<String, Object> getMyQuestion(Req r) {
        Account a = auth(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Question q : store.questionsOf(a)) out.add(questionJson(q));
        return ok("Questions", "data", out);
    }

    /**
     * Replaces the answers (ans) and answer audios (ansaudio) of que_id, and renames it when que
     * is sent. With ans, each kept answer keeps the audio it had, so answers and audios stay
     * aligned by position; the names sent in ansaudio are the recordings of the new answers, in
     * order (without ansaudio, as when AnswerListActivity deletes one answer, new answers get none).
     */
    private Map<String, Object> editQuestion(Req r) {
        Account a = auth(r);
        Question q = store.question(a, r.need("que_id"));
        if (q == null) throw fail("Question not found");
        String que = r.str("que");
        if (!que.isEmpty()) checkNewText(a, que, q);
        List<String> ans = r.list("ans"), audios = r.list("ansaudio");
        if (audios != null) checkUploads(audios, "ansaudio");
        if (ans != null) {
            List<String> uploaded = audios == null ? new ArrayList<>() : audios;
            int next = 0;
            audios = new ArrayList<>();
            boolean[] used = new boolean[q.ans.size()];
            for (String answer : ans) {
                String audio = null;
                for (int i = 0; i < q.ans.size(); i++) {
                    if (!used[i] && q.ans.get(i).equals(answer)) {
                        used[i] = true;
                        audio = i < q.ansaudio.size() ? q.ansaudio.get(i) : "";
                        break;
                    }
                }
                if (audio == null) audio = next < uploaded.size() ? uploaded.get(next++) : "";
                audios.add(audio);
            }
        }
        if (!que.isEmpty()) q.que = que;
        if (ans != null) q.ans = ans;
        if (audios != null) q.ansaudio = trimTrailingEmpty(audios);
        return ok("Question updated", "data", questionJson(q));
    }

    private static List<String> trimTrailingEmpty(List<String> list) {
        List<String> out = new ArrayList<>(list);
        while (!out.isEmpty() && out.get(out.size() - 1).isEmpty()) out.remove(out.size() - 1);
        return out;
    }

    private Map<String, Object> deleteQuestion(Req r) {
        Account a = auth(r);
        Question q = store.question(a, r.need("que_id"));
        if (q == null) throw fail("Question not found");
        store.questions.remove(q);
        return ok("Question deleted");
    }

    private Map<String, Object> editSettings(Req r) {
        Account a = auth(r);
        String searchBy = r.need("search_by");
        if (!searchBy.equals("1") && !searchBy.equals("2")) throw fail("search_by must be 1 or 2");
        a.searchBy = searchBy;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("search_by", searchBy);
        return ok(searchBy.equals("1") ? "Your pet now answers from your questions"
                : "Your pet now answers from your recorded phrases", "data", data);
    }

    // ---- recorded phrases ----

    private Map<String, Object> addRecords(Req r) {
        Account a = auth(r);
        String rtext = r.need("rtext"), rclip = r.need("rclip");
        if (!store.hasUpload(rclip)) throw fail("Unknown clip: " + rclip);
        Record rec = new Record();
        rec.id = store.newId();
        rec.userId = a.id;
        rec.rtext = rtext;
        rec.rclip = rclip;
        store.records.add(rec);
        return ok("Recording saved", "data", recordJson(rec));
    }

    private Map<String, Object> getMyRecords(Req r) {
        Account a = auth(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Record rec : store.recordsOf(a)) out.add(recordJson(rec));
        return ok("Recordings", "data", out);
    }

    // ---- events ----

    /** One entry per date of each event, sorted by date and time, as com.nortevan.model.Event. */
    private Map<String, Object> getMyEvent(Req r) {
        Account a = auth(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Event e : store.eventsOf(a)) {
            for (LocalDate d : e.dates) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", e.id);
                m.put("ename", e.ename);
                m.put("eventdate", d.toString());
                m.put("event_time", e.time);
                m.put("notes", e.notes);
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("eventdate"))
                .thenComparing(m -> (String) m.get("event_time")));
        return ok("Events", "data", out);
    }

    /**
     * Creates an event, or replaces the rule of event_edit_id when event_edit is "1". Never (0)
     * takes the list "dates"; daily (1), weekly (2, "weekday"), monthly (3, "day") and yearly (4,
     * "day" and "month") take an optional "enddate" and expand to dates from the creation day.
     */
    private Map<String, Object> addEvent(Req r) {
        Account a = auth(r);
        boolean edit = "1".equals(r.str("event_edit"));
        Event existing = null;
        if (edit) {
            existing = store.event(a, r.need("event_edit_id"));
            if (existing == null) throw fail("Event not found");
        }
        Event e = new Event();
        e.ename = r.need("ename");
        e.notes = r.str("notes");
        e.etype = r.str("etype");
        e.time = parseTime(r.str("event_time"));
        String repeat = r.str("repeat").isEmpty() ? "0" : r.str("repeat");
        if (!repeat.matches("[0-4]")) throw fail("Invalid repeat option: " + repeat);
        e.repeat = Integer.parseInt(repeat);
        e.created = existing != null ? existing.created : LocalDate.now();

        if (e.repeat == 0) {
            List<String> dates = r.list("dates");
            if (dates == null || dates.isEmpty()) throw fail("Choose the dates of the event");
            if (dates.size() > 1000) throw fail("Too many dates");
            for (String d : dates) e.dates.add(parseDate(d, "dates"));
        } else {
            e.enddate = r.str("enddate").isEmpty() ? null : parseDate(r.str("enddate"), "enddate");
            if (e.repeat == 2) {
                e.weekday = r.need("weekday");
                Store.parseWeekday(e.weekday);
            }
            if (e.repeat == 3 || e.repeat == 4) {
                e.day = r.need("day");
                if (!e.day.matches("\\d{1,2}") || Integer.parseInt(e.day) < 1 || Integer.parseInt(e.day) > 31) {
                    throw fail("Invalid day: " + e.day);
                }
            }
            if (e.repeat == 4) {
                e.month = r.need("month");
                try {
                    MonthDay.of(Integer.parseInt(e.month), Integer.parseInt(e.day));
                } catch (RuntimeException ex) {
                    throw fail("Invalid day/month: " + e.day + "/" + e.month);
                }
            }
            e.dates = Store.occurrences(e);
            if (e.dates.isEmpty()) throw fail("The event falls on no date before its stop date");
        }

        e.userId = a.id;
        if (existing != null) {
            e.id = existing.id;
            store.events.set(store.events.indexOf(existing), e);
        } else {
            e.id = String.valueOf(store.newId());
            store.events.add(e);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_id", e.id);
        data.put("dates", e.dates.size());
        return ok(existing != null ? "Event updated" : "Event added", "data", data);
    }

    /** The stored rule of event_id, with the keys AddEventActivity reads to fill its form. */
    private Map<String, Object> getEventData(Req r) {
        Account a = auth(r);
        Event e = store.event(a, r.need("event_id"));
        if (e == null) throw fail("Event not found");
        List<String> dates = new ArrayList<>();
        for (LocalDate d : e.dates) dates.add(d.toString());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", e.id);
        m.put("ename", e.ename);
        m.put("notes", e.notes);
        m.put("etype", e.etype);
        m.put("event_repeat", String.valueOf(e.repeat));
        m.put("event_time", e.time);
        m.put("start_date", dates.isEmpty() ? "" : dates.get(0));
        m.put("end_date", dates.isEmpty() ? "" : dates.get(dates.size() - 1));
        m.put("weekday", e.weekday);
        m.put("day", e.day);
        m.put("month", e.month);
        m.put("enddate", e.enddate == null ? null : e.enddate.toString());
        m.put("dates", dates);
        return ok("Event", "data", m);
    }

    private Map<String, Object> deleteSingleEventForDay(Req r) {
        Account a = auth(r);
        Event e = store.event(a, r.need("event_id"));
        if (e == null) throw fail("Event not found");
        LocalDate day = parseDate(r.need("singledate"), "singledate");
        TreeSet<LocalDate> dates = e.dates;
        if (!dates.remove(day)) throw fail("The event has no entry on " + day);
        if (dates.isEmpty()) store.events.remove(e);
        return ok("Event removed from " + day);
    }

    private Map<String, Object> deleteFullEvent(Req r) {
        Account a = auth(r);
        Event e = store.event(a, r.need("event_id"));
        if (e == null) throw fail("Event not found");
        store.events.remove(e);
        return ok("Event deleted");
    }

    // ---- licence ----

    /** Always refuses: this stand-in never grants or changes a licence. */
    private Map<String, Object> checkLicence(Req r) {
        return reply("0", "Invalid licence key");
    }
}
