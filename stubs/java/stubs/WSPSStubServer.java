/*
 * handle decodes the form body into a map, dropping pairs without a name or '=' and keeping a
 * repeated name's last value; call is synchronized, so trainings and lastId change one request at
 * a time. Exceptions in call return an Error reply with HTTP 200; failing to answer closes the
 * exchange. Resending a planned (P) training's TrainingId, to either insert method, replaces its
 * details and trainees and sets the new status; CancelTrainingSchedule moves P to C and
 * EndTrainingUpdate A to E. Started trainings take signatures and leave the sign list once none is
 * unsigned.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the company's training web service, which cannot be had: a small working
 * replacement that listens on this machine only. It keeps trainings and their trainees in memory,
 * reads its site, users, employees and assembly lines from stubs/wsps-seed.json, and answers every
 * method the app calls as WSPSAPI sends it (POST to /WSPS/&lt;method&gt;, form-encoded values) with
 * a JSON object: Status, ErrorMessage and, for reads, Data (a JSON array held as a string).
 * Run on its own: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=stubs.WSPSStubServer [-Dexec.args=PORT] (default port 8089).
 */
public class WSPSStubServer {

    /** One training: planned "P", active "A", ended "E" or cancelled "C". */
    static class Training {
        int id;
        String status, title, trainerName, type, storeCode, date, time, remarks = "", trainerSign = "";
        /** EmpCode to signature ("" while unsigned), in the order chosen. */
        Map<String, String> trainees = new LinkedHashMap<>();

        /** Started trainings, running or ended, are the ones whose trainees sign. */
        boolean started() {
            return "A".equals(status) || "E".equals(status);
        }
    }

    private final JSONObject seed;
    private final Map<Integer, Training> trainings = new LinkedHashMap<>();
    private int lastId = 0;
    private HttpServer server;

    public WSPSStubServer(JSONObject seed) {
        this.seed = seed;
    }

    /** Starts a server with the seed data on the loopback address; port 0 picks a free one. */
    public static WSPSStubServer start(int port) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs", "wsps-seed.json")), StandardCharsets.UTF_8);
        WSPSStubServer stub = new WSPSStubServer(new JSONObject(text));
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/WSPS/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/WSPS/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WSPSStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Web-service replacement listening at " + stub.getUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestURI().getPath().substring("/WSPS/".length());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Map<String, String> values = new HashMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject reply;
            try {
                reply = call(method, values);
            } catch (Exception e) {
                reply = refuse(method + " failed: " + e.getMessage());
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    synchronized JSONObject call(String method, Map<String, String> v) throws Exception {
        switch (method) {
            case "ValidateUser": return validateUser(v.get("pStrSiteCode"), v.get("pStrUserCode"), v.get("pStrPassword"));
            case "GetAssyLines": return assyLines(v.get("pStrSiteCode"));
            case "GetAssyPresentEmployeesForTraining":
                return presentEmployees(v.get("pStrSiteCode"), v.get("pStrDutyDate"), v.get("pStrAssyLine"));
            case "InsertTrainingSchedule": return insertTraining(v.get("pStrJSON"), v.get("pStrEmpJSON"), "P");
            case "InsertTrainingStart": return insertTraining(v.get("pStrJSON"), v.get("pStrEmpJSON"), "A");
            case "GetTrainingSchedules": return listTrainings("P", false);
            case "GetTrainingsNotEnded": return listTrainings("A", false);
            case "GetTrainingsForEmployeeSign": return listTrainings(null, true);
            case "GetAssyEmployeesForScheduledTraining":
                return scheduledEmployees(v.get("pStrDutyDate"), v.get("pIntTrainingId"));
            case "EndTrainingUpdate": return changeStatus(v.get("pIntTrainingId"), v.get("pStrRemarks"), "A", "E");
            case "CancelTrainingSchedule": return changeStatus(v.get("pIntTrainingId"), v.get("pStrRemarks"), "P", "C");
            case "GetAssyEmployeesForTrainingSign": return unsignedTrainees(v.get("pIntTrainingId"));
            case "EndTrainingUpdateEmpSign":
                return signTrainee(v.get("pIntTrainingId"), v.get("pStrEmpCode"), v.get("pStrEmpSign"));
            default: return refuse("Unknown method " + method);
        }
    }

    private static JSONObject success(String message, JSONArray data) throws Exception {
        JSONObject reply = new JSONObject().put("Status", "Success").put("ErrorMessage", message);
        if (data != null) {
            reply.put("Data", data.toString());
        }
        return reply;
    }

    private static JSONObject refuse(String message) {
        try {
            return new JSONObject().put("Status", "Error").put("ErrorMessage", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> rows(JSONObject parent, String key) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = parent.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject validateUser(String site, String user, String password) throws Exception {
        for (JSONObject u : rows(seed, "Users")) {
            if (u.getString("SiteCode").equalsIgnoreCase(site) && u.getString("UserCode").equalsIgnoreCase(user)
                    && u.getString("Password").equals(password)) {
                JSONObject row = new JSONObject().put("FullName", u.getString("FullName"))
                        .put("EmpImage", u.getString("EmpImage"));
                return success("Login Successful", new JSONArray().put(row));
            }
        }
        return refuse("Invalid site code, user code or password");
    }

    private JSONObject assyLines(String site) throws Exception {
        for (JSONObject s : rows(seed, "Sites")) {
            if (s.getString("SiteCode").equalsIgnoreCase(site)) {
                JSONArray data = new JSONArray();
                JSONArray lines = s.getJSONArray("AssyLines");
                for (int i = 0; i < lines.length(); i++) {
                    data.put(new JSONObject().put("AssyLine", lines.getString(i)));
                }
                return success("", data);
            }
        }
        return refuse("Unknown site " + site);
    }

    /** The date part of a "date time" value. */
    private static String datePart(String dutyDate) {
        String trimmed = dutyDate == null ? "" : dutyDate.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    private JSONObject employeeRow(JSONObject e, String dutyDate) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"EmpCode", "FullName", "Grade", "Contractor", "InTime", "OutTime",
                "AttDeptDesc", "ShiftId", "StationCode", "CurrStationCode"}) {
            row.put(key, e.getString(key));
        }
        return row.put("DutyDate", datePart(dutyDate));
    }

    private JSONObject employee(String empCode) throws Exception {
        for (JSONObject e : rows(seed, "Employees")) {
            if (e.getString("EmpCode").equals(empCode)) {
                return e;
            }
        }
        return null;
    }

    private JSONObject presentEmployees(String site, String dutyDate, String line) throws Exception {
        if (datePart(dutyDate).isEmpty()) {
            return refuse("Duty date is required");
        }
        JSONArray data = new JSONArray();
        for (JSONObject e : rows(seed, "Employees")) {
            if (e.getString("SiteCode").equalsIgnoreCase(site)
                    && (line == null || line.isEmpty() || e.getString("AssyLine").equalsIgnoreCase(line))) {
                data.put(employeeRow(e, dutyDate));
            }
        }
        return success("", data);
    }

    private Training training(String id) {
        try {
            return trainings.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JSONObject insertTraining(String headerJson, String empJson, String status) throws Exception {
        JSONObject header = new JSONArray(headerJson).getJSONObject(0);
        JSONArray emps = new JSONArray(empJson);
        if (emps.length() == 0) {
            return refuse("Select at least one employee");
        }
        for (int i = 0; i < emps.length(); i++) {
            if (employee(emps.getJSONObject(i).getString("EmpCode")) == null) {
                return refuse("Unknown employee " + emps.getJSONObject(i).getString("EmpCode"));
            }
        }
        Training t;
        int id = header.optInt("TrainingId", 0);
        if (id == 0) {
            t = new Training();
            t.id = ++lastId;
            trainings.put(t.id, t);
        } else {
            t = trainings.get(id);
            if (t == null || !"P".equals(t.status)) {
                return refuse("Training " + id + " is not a planned schedule");
            }
            t.trainees.clear();
        }
        String when = "P".equals(status) ? header.getString("SchdDate") : header.getString("TrainingDate");
        t.date = datePart(when);
        String time = when.trim().substring(t.date.length()).trim();
        // A schedule is sent with seconds added ("9:05:00"); it is listed as hours and minutes.
        t.time = time.split(":").length == 3 ? time.substring(0, time.lastIndexOf(':')) : time;
        t.status = status;
        t.title = header.getString("TrainingTitle");
        t.trainerName = header.getString("TrainerName");
        t.type = header.getString("TrainingType");
        t.storeCode = header.getString("StoreCode");
        t.trainerSign = header.optString("TrainerSign", "");
        for (int i = 0; i < emps.length(); i++) {
            t.trainees.put(emps.getJSONObject(i).getString("EmpCode"), "");
        }
        return success("P".equals(status) ? "Training Scheduled Successfully" : "Training Started Successfully", null);
    }

    private JSONObject listTrainings(String status, boolean toSign) throws Exception {
        JSONArray data = new JSONArray();
        for (Training t : trainings.values()) {
            if (toSign ? !(t.started() && t.trainees.containsValue("")) : !t.status.equals(status)) {
                continue;
            }
            JSONObject row = new JSONObject().put("TrainingId", t.id).put("TrainingTitle", t.title)
                    .put("StoreCode", t.storeCode).put("TrainerName", t.trainerName).put("TrainingType", t.type);
            if ("P".equals(status)) {
                row.put("ScheduleDate", t.date).put("ScheduleTime", t.time);
            } else {
                row.put("TrainingDate", t.date).put("TrainingTime", t.time);
            }
            data.put(row);
        }
        return success("", data);
    }

    private JSONObject scheduledEmployees(String dutyDate, String id) throws Exception {
        Training t = training(id);
        if (t == null || !"P".equals(t.status)) {
            return refuse("Training " + id + " is not a planned schedule");
        }
        JSONArray data = new JSONArray();
        for (String empCode : t.trainees.keySet()) {
            data.put(employeeRow(employee(empCode), dutyDate));
        }
        return success("", data);
    }

    private JSONObject changeStatus(String id, String remarks, String from, String to) throws Exception {
        Training t = training(id);
        if (t == null || !from.equals(t.status)) {
            return refuse("Training " + id + ("A".equals(from) ? " is not running" : " is not a planned schedule"));
        }
        t.status = to;
        t.remarks = remarks == null ? "" : remarks;
        return success("E".equals(to) ? "Training Ended Successfully" : "Schedule Cancelled Successfully", null);
    }

    private JSONObject unsignedTrainees(String id) throws Exception {
        Training t = training(id);
        if (t == null) {
            return refuse("Unknown training " + id);
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String> trainee : t.trainees.entrySet()) {
            if (trainee.getValue().isEmpty()) {
                JSONObject e = employee(trainee.getKey());
                data.put(new JSONObject().put("EmpCode", trainee.getKey()).put("FullName", e.getString("FullName"))
                        .put("EmpImage", e.getString("EmpImage")));
            }
        }
        return success("", data);
    }

    private JSONObject signTrainee(String id, String empCode, String sign) throws Exception {
        Training t = training(id);
        if (t == null || !t.started()) {
            return refuse("Training " + id + " has not started");
        }
        if (!t.trainees.containsKey(empCode)) {
            return refuse(empCode + " is not a trainee of training " + id);
        }
        if (sign == null || sign.trim().isEmpty()) {
            return refuse("The signature is empty");
        }
        t.trainees.put(empCode, sign);
        return success("Signature Saved", null);
    }
}
