import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class FileArgumentScheme {
    InputStream in = System.in;
    PrintStream out = System.out;
    String[] args;
    String[] helpStrings = {"-h", "-?"};

    public boolean helpWanted() {
        //Is help wanted?
        return (StringLib.arrayIndexOf(args,helpStrings, true)!=-1);
    }

    public String determineDir(String tag){
        //Determines the given directory for a tag,
        //defaulting to the current directory, ending with a separator
        String retval=determineFilename(tag);
        if (retval==null) retval=System.getProperty("user.dir");
        return StringLib.catOnce(retval, File.separator);
    }

    public String determineFilename(String tag){
        //Determines the given filename for a tag.
        //No formatting will be done
        String retval=null;
        int pos = StringLib.arrayIndexOf(args, tag, true);
        if (pos!=-1&&pos!=args.length-1)
            retval=args[pos+1];
        return retval;
    }

    public FileArgumentScheme(String[] args) {
        this.args=args;
    }

    public File getAbsoluteFile(String filename)
        throws FileNotFoundException, IOException{
        return (new File(filename).getCanonicalFile());
    }

    public void openStreams() throws FileNotFoundException, IOException{
        //Open the given input and output files
        String filename = determineFilename("-i");
        if (filename!=null)
            in = new FileInputStream(getAbsoluteFile(filename));
        filename = determineFilename("-o");
        if (filename!=null)
            out = new PrintStream(new FileOutputStream(getAbsoluteFile(filename)));
    }

    public InputStream getInput(){
        return in;
    }
    public PrintStream getOutput(){
        return out;
    }
}
