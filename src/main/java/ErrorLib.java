public class ErrorLib {
    public static void errorReport(Exception e){
        //print error with stack trace
        System.err.println(e.getMessage());
        e.printStackTrace();
    }

    public ErrorLib() {
    }
}
